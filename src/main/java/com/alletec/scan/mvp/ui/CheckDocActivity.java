/*
 * Shows two document images, each loaded from a URL carried in the launching intent, and finishes
 * when the close button is tapped. createIntent stores the URLs under private keys,
 * initBeforeViews reads them into fields, and initViews hands them to ImageLoader. The URLs must
 * therefore be read before the views are filled, or both loads receive null.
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
 * 查看文档
 */
public class CheckDocActivity extends BaseFragmentActivity {

    /**
     * Both keys are private, so createIntent is the only way a caller can supply the URLs this
     * screen reads.
     */
    private static final String UPLOAD_SCAN_URL_KEY = "update_scan_url";
    private static final String ORIGIN_SCAN_URL_KEY = "origin_scan_url";

    /**
     * uploadUrl is shown in uploadImg and originUrl in dataImg; either may be null and is passed
     * on as given.
     */
    public static Intent createIntent(Context context, String uploadUrl, String originUrl) {
        Intent intent = new Intent(context, CheckDocActivity.class);
        intent.putExtra(UPLOAD_SCAN_URL_KEY, uploadUrl);
        intent.putExtra(ORIGIN_SCAN_URL_KEY, originUrl);
        return intent;
    }

    @BindView(R.id.upload_img)
    ImageView uploadImg;

    @BindView(R.id.data_img)
    ImageView dataImg;

    private String uploadScanUrl;

    private String originScanUrl;

    @OnClick(R.id.close_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            finish();
        }
    }

    /**
     * Nothing to fetch here, because all of this screen's data comes from the intent.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageLoader.loadImage(this, uploadScanUrl, uploadImg);
        ImageLoader.loadImage(this, originScanUrl, dataImg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_doc;
    }

    @Override
    protected void initBeforeViews() {
        // Without an intent, both URLs stay null and are passed to ImageLoader as null.
        if (getIntent() != null) {
            originScanUrl = getIntent().getStringExtra(ORIGIN_SCAN_URL_KEY);
            uploadScanUrl = getIntent().getStringExtra(UPLOAD_SCAN_URL_KEY);
        }
    }
}
