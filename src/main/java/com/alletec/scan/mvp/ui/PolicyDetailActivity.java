/*
 * Shows the policy detail layout with its own title view. initViews sets the title text and
 * registers the activity as the title's click listener. Back taps finish the activity, and
 * right-side taps do nothing.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

/**
 * @Desc 政策.
 */

public class PolicyDetailActivity extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener {

    @BindView(R.id.title_view) BlueCommentTitleView titleView;

    public static Intent newIntent(Context context) {
        return new Intent(context, PolicyDetailActivity.class);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_policy_detail;
    }

    @Override protected void initData() {

    }

    @Override protected void initViews() {
        titleView.setTitle(R.string.policy_detail);
        // Without this registration, neither onBackClick nor onRightClick would be reached from
        // the title view.
        titleView.setListener(this);
    }

    @Override public void onBackClick(View view) {
        finish();
    }

    @Override public void onRightClick(View view) {

    }
}
