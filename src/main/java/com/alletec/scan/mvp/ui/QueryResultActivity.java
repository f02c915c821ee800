/*
 * Shows the outcome of a product check. The intent carries a serializable CheckInfoData, a
 * genuineness flag string, and whether retaking a photo is allowed. initViews shows the result
 * panel, filled by showResult, when the flag is "0" or "1", and the no-result panel, filled by
 * showNoResult, for any other flag. If no check data arrived, neither panel is touched. The right
 * title icon opens a share screen with the same data, and the retake button reopens the barcode
 * scanner and closes this screen.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.data.CheckInfoData;

import java.util.Random;

/**
 * @Desc 查询结果页面.
 */
@Deprecated
public class QueryResultActivity extends BaseFragmentActivity {

    @BindView(R.id.query_result_ll) View resultLl;
    @BindView(R.id.upload_img) ImageView uploadImg;
    @BindView(R.id.origin_img) ImageView originImg;
    @BindView(R.id.upload_scan_img) ImageView uploadScanImg;
    @BindView(R.id.product_img) ImageView productImg;
    @BindView(R.id.product_name_spec_tv) TextView productNameSpecTv;
    @BindView(R.id.result_tv) TextView resultTv;
    @BindView(R.id.rate_tv) TextView rateTv;
    @BindView(R.id.product_code_tv) TextView productCodeTv;
    @BindView(R.id.company_tv) TextView companyTv;
    @BindView(R.id.product_name_tv) TextView productNameTv;
    @BindView(R.id.scan_count_tv) TextView scanCountTv;
    @BindView(R.id.first_scan_time_tv) TextView firstScanTimeTv;
    @BindView(R.id.query_no_result_ll) View noResultLl;
    @BindView(R.id.no_result_info_1) TextView noResultInfo1;
    @BindView(R.id.re_camera_ll) LinearLayout reCameraLl;

    /**
     * Filled from the intent in initBeforeViews; initViews, showResult, showNoResult and the click
     * handlers read them.
     */
    private CheckInfoData checkInfo;
    private String isReal = "";
    private boolean reCameraable = false;

    public static Intent newIntent(Context context, CheckInfoData checkInfo, String isReal,
                                   boolean reCameraable) {
        Intent intent = new Intent(context, QueryResultActivity.class);
        // These keys must match the ones read in initBeforeViews exactly, including the spelling
        // of isReCamerable.
        intent.putExtra("check_info_data", checkInfo);
        intent.putExtra("isReCamerable", reCameraable);
        intent.putExtra("is_real", isReal);
        return intent;
    }

    @Override protected void initBeforeViews() {
        super.initBeforeViews();
        if (getIntent() != null) {
            // A missing extra leaves checkInfo null, and initViews then skips both panels.
            checkInfo = (CheckInfoData) getIntent().getSerializableExtra("check_info_data");
            isReal = getIntent().getStringExtra("is_real");
            reCameraable = getIntent().getBooleanExtra("isReCamerable", false);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_query_result;
    }

    @Override protected void initViews() {
        // The retake row is shown only when the caller allowed it; it is hidden otherwise.
        reCameraLl.setVisibility(reCameraable ? View.VISIBLE : View.GONE);

        if (checkInfo != null) {
            // "0" means genuine and "1" counterfeit. Any other value, including empty or null,
            // counts as no result.
            if ("1".equals(isReal) || "0".equals(isReal)) {
                resultLl.setVisibility(View.VISIBLE);
                noResultLl.setVisibility(View.GONE);
                showResult();
            } else {
                resultLl.setVisibility(View.GONE);
                noResultLl.setVisibility(View.VISIBLE);
                showNoResult();
            }
        }
    }

    @Override protected void initData() {

    }

    @Override protected boolean hasTitleBar() {
        return true;
    }

    @Override protected String getTitleText() {
        return getResources().getString(R.string.query_result);
    }

    /**
     * 填充无结果页面.
     */
    private void showNoResult() {
        ImageLoader.loadImage(this, checkInfo.getUploadScanUrl(), uploadScanImg);
        // nextInt(16) returns 0..15, so the number is 70..85 before "%" is appended. The + is
        // evaluated left to right, so the addition happens first: with 7 the text becomes "77%".
        noResultInfo1.setText(
                getString(R.string.or_info_1, new Random().nextInt(16) + 70 + "%"));
    }

    /**
     * 填充页面数据.
     */
    private void showResult() {
        ImageLoader.loadImage(this, checkInfo.getProductUrl(), productImg);
        productNameSpecTv.setText(checkInfo.getProductName() + " " + checkInfo.getProductSpec());
        ImageLoader.loadImage(this, checkInfo.getUploadScanUrl(), uploadImg);
        ImageLoader.loadImage(this, checkInfo.getOriginScanUrl(), originImg);

        productCodeTv.setText("产品代码：" + checkInfo.getProductCode());
        // Reached only for "0" or "1", so any non-"0" flag here is "1" and is labelled
        // counterfeit.
        resultTv.setText("0".equals(isReal) ? "真品" : "赝品");
        productNameTv.setText("产品名称：" + checkInfo.getProductName());
        companyTv.setText("公司名称：" + checkInfo.getCompanyName());
        scanCountTv.setText("查询次数：" + checkInfo.getScanCount());
        firstScanTimeTv.setText("首次查询：" + checkInfo.getFirstScanTime());

        // Rate and background follow the same flag: 100% with the genuine background for "0", and
        // 0% with the counterfeit background otherwise.
        if ("0".equals(isReal)) {
            // 真品.
            rateTv.setText("100%");
            resultTv.setBackgroundResource(R.drawable.query_result_real_bg);
        } else {
            // 赝品.
            rateTv.setText("0%");
            resultTv.setBackgroundResource(R.drawable.query_result_fake_bg);
        }
    }

    @Override protected void onRightIconClick() {
        super.onRightIconClick();
        // Hands the same check data and flag to the share screen's intent.
        startActivity(ShareActivity.newIntent(this, checkInfo, isReal));
    }

    @OnClick(R.id.take_photo_again_tv)
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo_again_tv) {
            // 再次打开相机.
            startActivity(BarcodeScanActivity.createIntent(this));
            finish();
        }
    }
}
