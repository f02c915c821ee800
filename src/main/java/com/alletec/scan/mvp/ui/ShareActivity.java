/*
 * Shows a certificate view and a QR code built from the CheckInfoData passed in the launching
 * Intent, and shares a bitmap of shareImgLl through Umeng's ShareAction. initViews depends on the
 * check_info_data and is_real extras that initBeforeViews reads. With no check info, only the
 * certificate width is set and nothing is bound or drawn. Each share button captures shareImgLl at
 * tap time, wraps it in a UMImage with PNG output and sends it to one platform. shareListener
 * shows progress and the outcome for every platform.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.alletec.scan.R;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.QrCodeUtil;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.CertificateView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseFragmentActivity {
    /**
     * isReal is passed unchanged to certificateView.bindCheckInfo. checkInfoData goes in as a
     * Serializable extra and is read back with getSerializableExtra.
     */
    public static Intent newIntent(Context context,CheckInfoData checkInfoData,String isReal){
        Intent intent = new Intent(context,ShareActivity.class);
        intent.putExtra("check_info_data",checkInfoData);
        intent.putExtra("is_real",isReal);
        return intent;
    }

    @BindView(R.id.certificate_view)
    CertificateView certificateView;
    @BindView(R.id.or_code_iv)
    ImageView qrCodeIv;
    @BindView(R.id.share_img_ll)
    LinearLayout shareImgLl;

    private CheckInfoData checkInfo;
    /**
     * Starts as an empty string, but getStringExtra replaces it and returns null when the extra is
     * absent.
     */
    private String isReal = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initBeforeViews() {
        if(getIntent()!=null){
            checkInfo = (CheckInfoData) getIntent().getSerializableExtra("check_info_data");
            isReal = getIntent().getStringExtra("is_real");
        }
    }

    @Override
    protected void initViews() {
        ViewGroup.LayoutParams layoutParams = certificateView.getLayoutParams();
        // The width comes from half the screen width passed through certificateView.scaleHeight.
        // For a screen 1079 pixels wide, the int cast turns 539.5 into 539.
        layoutParams.width = certificateView.scaleHeight((int) (DensityUtil.getScreenWidth(this) * 0.5));
        certificateView.setLayoutParams(layoutParams);

        // Returning here leaves the certificate unbound and the QR image empty, but keeps the
        // width set above.
        if(checkInfo == null){
            return;
        }

        certificateView.bindCheckInfo(checkInfo,isReal);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.qr_logo);
        Bitmap qrCode;
        try{
            // The QR code encodes getQrCodeLinkUrl with the qr_logo drawable, using a size
            // argument of 50 dp converted to pixels by DensityUtil.
            qrCode = QrCodeUtil.createQrCodeWithImage(checkInfo.getQrCodeLinkUrl(),logoBitmap,DensityUtil.dp2px(this,50.0F));
        }catch (WriterException e){
            e.printStackTrace();
            // If the logo version throws WriterException, a plain QR code of the same URL is made
            // instead, sized to qrCodeIv.
            qrCode = QrCodeUtil.createQrCode(checkInfo.getQrCodeLinkUrl(),qrCodeIv.getWidth(),qrCodeIv.getHeight());
            LogUtil.error("exception: "+e.getMessage());
        }
        qrCodeIv.setImageBitmap(qrCode);
    }

    @OnClick({R.id.share_wx_ll,R.id.share_wxzone_ll,R.id.share_qq_ll,R.id.share_weibo_ll,R.id.parent_content})
    public void onClick(View view){
        switch (view.getId()){
            // A tap on parent_content closes the screen without sharing.
            case R.id.parent_content:
                finish();
                break;
            case R.id.share_wx_ll://微信
                // Every share case captures shareImgLl fresh when tapped and differs only in the
                // platform: WEIXIN here, then WEIXIN_CIRCLE, QZONE and SINA.
                Bitmap bitmapWX = BitmapUtils.viewToBitmap(shareImgLl);
                UMImage umImageWX = new UMImage(this, bitmapWX);
                umImageWX.compressStyle = UMImage.CompressStyle.SCALE;
                // compressStyle ends as QUALITY, the value assigned last, and the output format is
                // PNG.
                umImageWX.compressStyle = UMImage.CompressStyle.QUALITY;
                umImageWX.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImageWX)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.share_wxzone_ll:
                Bitmap bitmapWXZONE = BitmapUtils.viewToBitmap(shareImgLl);
                UMImage umImageWXCircle = new UMImage(this, bitmapWXZONE);
                umImageWXCircle.compressStyle = UMImage.CompressStyle.SCALE;
                umImageWXCircle.compressStyle = UMImage.CompressStyle.QUALITY;
                umImageWXCircle.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umImageWXCircle)
                        .setCallback(shareListener)
                        .share();
                break;
            // The share_qq_ll button posts to SHARE_MEDIA.QZONE.
            case R.id.share_qq_ll:
                Bitmap bitmapQQ = BitmapUtils.viewToBitmap(shareImgLl);
                UMImage umImageQQ = new UMImage(this, bitmapQQ);
                umImageQQ.compressStyle = UMImage.CompressStyle.SCALE;
                umImageQQ.compressStyle = UMImage.CompressStyle.QUALITY;
                umImageQQ.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(umImageQQ)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.share_weibo_ll:
                Bitmap bitmapWeiBo = BitmapUtils.viewToBitmap(shareImgLl);
                UMImage umImageWeiBo = new UMImage(this, bitmapWeiBo);
                umImageWeiBo.compressStyle = UMImage.CompressStyle.SCALE;
                umImageWeiBo.compressStyle = UMImage.CompressStyle.QUALITY;
                umImageWeiBo.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(umImageWeiBo)
                        .setCallback(shareListener)
                        .share();
                break;
        }
    }

    /**
     * A single listener serves all four platforms. onStart shows the progress dialog, and each of
     * onResult, onError and onCancel dismisses it before logging and toasting.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showProgressDialog();
            LogUtil.error("share onStart");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissProgressDialog();
            LogUtil.error("share onResult");
            Toast.makeText(ShareActivity.this,"分享成功",Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissProgressDialog();
            LogUtil.error("share onError");
            LogUtil.error("t: "+t.getMessage());
            ToastUtils.showToast(ShareActivity.this,"分享失败",Toast.LENGTH_SHORT);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissProgressDialog();
            LogUtil.error("share onCancel");
            ToastUtils.showToast(ShareActivity.this,"分享取消",Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI so the SDK receives the reply from the
        // platform app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
