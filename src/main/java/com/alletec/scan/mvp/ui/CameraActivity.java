/*
 * Camera screen that previews, takes a photo and routes it on. Intent extras are read in
 * initBeforeViews, and initViews then uses the art type and policy flag to pick the shutter icon
 * and hint text. The preview follows onStart/onStop; a shot disables the shutter, and the
 * BitmapCallback result is handled on the main thread, where the image is shown, saved to the
 * external cache and the preview paused. In policy mode the bar code is recorded as claimed and a
 * dialog leads to the policy details; otherwise the bitmap goes to ArtificialActivity through the
 * static AppConfig.capturedBitmap. A camera permission result either opens the camera, asks again,
 * or offers the app settings.
 */
package com.alletec.scan.mvp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.camera.CameraExecutor;
import com.alletec.scan.camera.CameraView;
import com.alletec.scan.camera.PermissionCallback;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DialogUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.BlueCommentTitleView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Deprecated
public class CameraActivity extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener{
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.light_button)
    ImageView lightButton;
    @BindView(R.id.crop_view)
    ImageView cropView;
    @BindView(R.id.take_photo_button)
    ImageView takePhotoBtn;
    @BindView(R.id.confirm_rl)
    RelativeLayout confirmRl;
    @BindView(R.id.take_photo_rl)
    RelativeLayout takePhotoRl;
    @BindView(R.id.ppk_logo_iv)
    ImageView ppkLogoIv;
    @BindView(R.id.take_pic_info_tv)
    TextView takePicInfoTv;
    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;

    /**
     * Key for the policy flag; the other extras use literal keys that getStartIntent and
     * initBeforeViews must keep in step.
     */
    private static final String POLICY_EXTRA = "is_policy";
    private boolean isPolicy = false;
    private String artType = "";
    private String aiHistoryId = "";
    /**
     * Created while the activity is constructed on the main thread, so posts through it run there;
     * pictureCallback depends on this for its view changes.
     */
    private Handler handler = new Handler();
    /**
     * Matched in onRequestPermissionsResult to recognise the camera request.
     */
    private static final int REQUEST_CODE_CAMERA = 800;
    /**
     * Handed to the camera control in initViews; it asks the system for CAMERA permission, and the
     * answer arrives in onRequestPermissionsResult.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public boolean request() {
            ActivityCompat.requestPermissions(CameraActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA);
            return false; // 这里需要特别注意，应当返回false
        }
    };
    private String barCode = "";

    public static Intent getStartIntent(Context context, String barCode, boolean isPolicy, String artType, String aiHistoryId) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("bar_code", barCode);
        intent.putExtra("art_type", artType);
        intent.putExtra(POLICY_EXTRA, isPolicy);
        intent.putExtra("ai_history_id", aiHistoryId);
        return intent;
    }
    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // Read here because initViews runs before initData and already needs artType and isPolicy;
        // getStringExtra gives null for a missing extra, replacing the "" defaults.
        if(getIntent() != null){
            barCode = getIntent().getStringExtra("bar_code");
            isPolicy = getIntent().getBooleanExtra(POLICY_EXTRA, false);
            artType = getIntent().getStringExtra("art_type");
            aiHistoryId = getIntent().getStringExtra("ai_history_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bd_ocr_activity_camera;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setStatusBarLight(this);
        titleView.setListener(this);
        titleView.setTitle(R.string.take_picture);
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);
        // Literal-first equals also handles a null artType. Example: "art_recheck" gives
        // recheck_take_pic; null or any unlisted value gives up_take_pic.
        if ("art_check".equals(artType)) {
            takePhotoBtn.setImageResource(R.drawable.art_take_pic);
        } else if ("art_recheck".equals(artType)) {
            takePhotoBtn.setImageResource(R.drawable.recheck_take_pic);
        } else {
            takePhotoBtn.setImageResource(R.drawable.up_take_pic);
        }
        if (isPolicy) {
            takePicInfoTv.setText("刮开领取保单并拍照");
        } else {
            takePicInfoTv.setText("请对准商品二维码高清拍照！");
        }
        cameraView.setOrientation(CameraView.ORIENTATION_0);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.cancel_button, R.id.confirm_button, R.id.light_button, R.id.take_photo_button, R.id.scan_close_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                // Cancel drops the shown image and returns to live preview with the shutter
                // enabled again.
                cropView.setImageBitmap(null);
                resetCameraState();
                break;
            case R.id.confirm_button:
                showProgressDialog();
                Bitmap capturedBitmap = ((BitmapDrawable) cropView.getDrawable()).getBitmap();
                // The same cache file name is written each time, so only the latest image stays
                // there.
                BitmapUtils.saveToFile(capturedBitmap, new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_take_pic.jpg"));
                pauseCameraAfterCrop(capturedBitmap);
                break;
            case R.id.light_button:
                // Mode 0 becomes 1 and any other mode becomes 0; the icon is then refreshed from
                // the resulting mode.
                if (cameraView.getCameraControl().getFlashMode() == 0) {
                    cameraView.getCameraControl().setFlashMode(1);
                } else {
                    cameraView.getCameraControl().setFlashMode(0);
                }
                updateLightButton();
                break;
            case R.id.take_photo_button:
                LogUtil.error("takePicButton: " + System.currentTimeMillis());
                // The shutter stays disabled until resetCameraState runs, so a second capture
                // cannot start while one is in progress.
                takePhotoBtn.setClickable(false);
                showProgressDialog();
                cameraView.takePicture(pictureCallback);
                break;
            case R.id.scan_close_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preview runs only between onStart and onStop, that is while the screen is visible.
        cameraView.startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.stopPreview();
    }

    /**
     * Reverses showCrop: live preview, shutter and logo visible; confirm bar and image hidden.
     */
    private void resetCameraState() {
        takePhotoBtn.setClickable(true);
        cameraView.getCameraControl().resumePreview();
        updateLightButton();
        ppkLogoIv.setVisibility(View.VISIBLE);
        takePhotoRl.setVisibility(View.VISIBLE);
        confirmRl.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
    }

    private void showCrop() {
        cameraView.getCameraControl().pausePreview();
        updateLightButton();
        ppkLogoIv.setVisibility(View.GONE);
        takePhotoRl.setVisibility(View.GONE);
        confirmRl.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        cropView.setVisibility(View.VISIBLE);
        LogUtil.error("showCrop: " + System.currentTimeMillis());
    }


    private void updateLightButton() {
        // Only mode 1 shows the lit icon; every other mode shows the off icon.
        if (cameraView.getCameraControl().getFlashMode() == 1) {
            lightButton.setImageResource(R.drawable.light_on);
        } else {
            lightButton.setImageResource(R.drawable.light_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops a bitmap handed to ArtificialActivity earlier, so it is not kept once this screen
        // is active again.
        AppConfig.capturedBitmap = null;
    }

    /**
     * Every step is posted to handler, so the view changes run on the main thread whatever thread
     * delivers the bitmap.
     */
    private CameraView.BitmapCallback pictureCallback = new CameraView.BitmapCallback() {
        @Override
        public void onBitmapReady(final Bitmap photo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed crop gives no photo: the camera is made ready to shoot again.
                        if (photo == null) {
                            dismissProgressDialog();
                            resetCameraState();
                            return;
                        }
                        cropView.setImageBitmap(photo);
                        showProgressDialog();
                        Bitmap capturedBitmap = ((BitmapDrawable) cropView.getDrawable()).getBitmap();
                        BitmapUtils.saveToFile(capturedBitmap, new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_take_pic.jpg"));
                        pauseCameraAfterCrop(capturedBitmap);
                        cameraView.setVisibility(View.GONE);
                        // The follow-up flow runs as a separate, later message on the main thread,
                        // after the image and visibility changes above.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isPolicy){
                                    // The bar code joins claimedCodes before the dialog appears,
                                    // so it stays recorded even if the dialog is cancelled.
                                    LoginManager.claimedCodes.add(barCode);
                                    DialogUtils.showTakePolicyDialog(context, new DialogUtils.DialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming opens the policy details and closes the
                                            // camera; both cancel paths instead bring back a live
                                            // preview for a new shot.
                                            startActivity(PolicyDetailActivity.newIntent(context));
                                            finish();
                                        }

                                        @Override
                                        public void onCancelClicked() {
                                            dismissProgressDialog();
                                            resetCameraState();
                                        }

                                        @Override
                                        public void onDismissed() {

                                        }

                                        @Override
                                        public void onCancel() {
                                            dismissProgressDialog();
                                            resetCameraState();
                                        }
                                    }, true);
                                }else{
                                    startArtificialActivity(photo);
                                }
                            }
                        });
                    }
                });
            }
    };

    private void startArtificialActivity(Bitmap photo) {
        // The bitmap travels through a static field rather than the intent; onResume clears it on
        // the next visit to this screen.
        AppConfig.capturedBitmap = photo;
        startActivity(ArtificialActivity.newIntent(CameraActivity.this, barCode, artType, "pic_take", aiHistoryId));
        finish();
    }

    private void pauseCameraAfterCrop(Bitmap capturedBitmap) {
        // Freezes the preview and refreshes the flash icon, which follows the camera control's
        // flash mode.
        cameraView.getCameraControl().pausePreview();
        updateLightButton();
    }

    private void makeThumbnailAndUpload(final Bitmap capturedBitmap) {
        CameraExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap uploadBitmap = ThumbnailUtils.extractThumbnail(capturedBitmap, 480, 640);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(uploadBitmap);
                    }
                });
            }
        });
    }

    private void uploadImage(Bitmap uploadBitmap) {
        ApiManager.getInstance().getApi()
                .upload(
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.FORM_VALUE_1),
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.FORM_VALUE_2),
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.FORM_VALUE_3),
                        RequestBody.create(MediaType.parse("multipart/form-data"), BitmapUtils.toJpegBytes(uploadBitmap))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<CheckInfoData>>() {
                    @Override
                    public void call(ResultData<CheckInfoData> resultData) {
                        dismissProgressDialog();
                        if ("0".equals(resultData.getCode()) && resultData.getData() != null) {
                            startActivity(QueryResultActivity.newIntent(CameraActivity.this, resultData.getData(), resultData.getData().getResultType(), true));
                            finish();
                        } else if (!TextUtils.isEmpty(resultData.getMessage())) {
                            ToastUtils.show(CameraActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        LogUtil.error("check throwable: " + throwable.getMessage());
                        ToastUtils.show(CameraActivity.this, R.string.internet_error, Toast.LENGTH_SHORT);
                    }
                });

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, and nothing is done.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView.getCameraControl().openCamera();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Denied with a rationale allowed: ask again at once. Denied without one, as after
                // the user chose not to be asked again: explain and offer the app settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CAMERA);
                } else {
                    DialogUtils.showConfirmDialog(this, getString(R.string.camera_permission_required), getString(R.string.sure), getString(R.string.cancel), true, new DialogUtils.DialogListener() {

                        @Override
                        public void onConfirm() {
                            // A package: URI with this app's name opens its own details page in
                            // system settings; the camera screen then closes, as it does on
                            // cancel.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancelClicked() {
                            finish();
                        }

                        @Override
                        public void onDismissed() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false);
                }
            }
        }
    }


    private void releaseCameraExecutor() {
        CameraExecutor.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already cancelled the subscription, closed the
        // progress dialog and released the presenter.
        releaseCameraExecutor();
    }


}
