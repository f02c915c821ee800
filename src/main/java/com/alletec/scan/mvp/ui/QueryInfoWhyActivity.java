/*
 * Displays one of two explanatory images, chosen by a tag in the launching intent, with a close
 * icon that finishes the activity. The image is picked and loaded in initBeforeViews; initViews
 * and initData do nothing.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.ImageLoader;

/**
 * @Desc 查询页面说明.
 */

public class QueryInfoWhyActivity extends BaseFragmentActivity {

    /**
     * Callers pass VALUE_QUERY_INFO or VALUE_QUERY_WHY under this key through newIntent.
     */
    public static final String EXTRA_QUERY_TAG = "query_tag";
    public static final String VALUE_QUERY_INFO = "query_info";
    public static final String VALUE_QUERY_WHY = "query_why";

    private String queryTag = "";

    @BindView(R.id.query_info_why_iv) ImageView infoWhyIv;

    public static Intent newIntent(Context context, String queryTag) {
        Intent intent = new Intent(context, QueryInfoWhyActivity.class);
        intent.putExtra(EXTRA_QUERY_TAG, queryTag);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_query_info_why;
    }

    @Override protected void initViews() {
    }

    @Override protected void initData() {
    }

    @Override protected void initBeforeViews() {
        super.initBeforeViews();
        queryTag = getIntent().getStringExtra(EXTRA_QUERY_TAG);
        // Only an exact VALUE_QUERY_INFO match shows scan_info. Any other value, including
        // VALUE_QUERY_WHY or a missing extra (null), shows scan_why.
        if (VALUE_QUERY_INFO.equals(queryTag)) {
            ImageLoader.loadDrawable(this, R.drawable.scan_info, infoWhyIv);
        } else {
            ImageLoader.loadDrawable(this, R.drawable.scan_why, infoWhyIv);
        }
    }

    @OnClick(R.id.close_iv)
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {
            finish();
        }
    }
}
