/*
 * Runs the scanning screen: it hosts a scanner fragment, takes decode results posted to
 * MainHandler, uploads the decoded frame and text with device, login and location fields, and then
 * opens a result, review or rescan screen based on the reply's code and result type. The static
 * fields mainHandler, lastResult and decoding are shared by every instance. The decoding flag lets
 * only one upload run at a time, and resetScanState or the upload callbacks clear it. Each
 * onResume makes a new requestId and rebuilds the fragment, and each onPause cancels polling,
 * removes the fragment and hides the upload overlay, so these lifecycle calls set the scan state.
 */
package com.alletec.scan.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.CheckInfoOneBean;
import com.alletec.scan.bean.GetResultBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.config.ScanConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.CheckInfoOneData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.EncryptUtil;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.SoundManager;
import com.alletec.scan.util.ToastUtils;
import com.cydalia.scan.DecodeWorker;
import com.cydalia.scan.WccResult;
import com.cydalia.scan.device.ScreenSoundHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 二维码扫描界面
 */
public final class BarcodeScanActivity extends BaseFragmentActivity {

    /**
     * Container that holds the scanner fragment; its measured height is also used to place the
     * hint text in initScanViews.
     */
    @BindView(R.id.main_fl_layout)
    View mainFragmentView;

    /**
     * Flash icon, redrawn from flashOn by updateFlashIcon.
     */
    @BindView(R.id.img_switchflash)
    ImageView imgSwitchFlash;
    @BindView(R.id.flash_info_tv)
    TextView flashInfoTv;
    @BindView(R.id.scan_info_tv)
    TextView scanInfoTv;
    @BindView(R.id.img_cancel)
    ImageView imgCancel;
    /**
     * Tapping this area sends a message to ScanFragment.handler; the code it sends depends on
     * flashOn.
     */
    @BindView(R.id.take_photo_rl)
    RelativeLayout takePhotoRl;

    /**
     * When this overlay is visible, onResume leaves the scanner fragment as it is; the barcode
     * lookup failure paths hide it again.
     */
    @BindView(R.id.up_loading_view)
    View upLoadingView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_tv)
    TextView progressTv;

    /**
     * The fragment's class name is used as its tag, and showFragment also passes the tag to
     * Fragment.instantiate as the class to create, so the tag must stay a fully qualified class
     * name.
     */
    private final String fragmentTag = ScanFragment.class.getName();

    /**
     * Static, so it is shared across instances: initViews replaces it, onDestroy clears it and
     * getMainHandler creates it again when it is null.
     */
    private static Handler mainHandler;
    /**
     * When not null after an upload reply that does not end the screen, it is posted back to the
     * main handler as a decode message and then set to null, so it is re-sent at most once.
     */
    private static DecodeWorker.DecodeData lastResult;
    /**
     * Gate for uploads: MainHandler starts an upload only while this is false and sets it true
     * first. It is static, so it outlives an instance, and onDestroy resets it so a new instance
     * is not blocked.
     */
    private static boolean decoding;

    /**
     * Mirrors the flash UI; it is set back to false each time the fragment is rebuilt or removed.
     */
    private boolean flashOn = false;
    /**
     * Key shared by the upload calls and result polling; onResume makes a new one each time, so a
     * pause and resume starts a new request.
     */
    private String requestId = "";//上送二维码/一维码信息的wccid

    //查询结果，最大查询次数
    private final int maxRequestNum = 8;
    private boolean checking = false;
    /**
     * startResultPolling creates a timer only when this is null, so there is at most one polling
     * timer; onPause cancels it and sets it to null so polling can start again later.
     */
    private Timer pollTimer = null;
    /**
     * True only between onResume and onPause; network callbacks that arrive while it is false are
     * dropped.
     */
    private boolean resumed = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance in the task; if the
     * intent is delivered to that instance, onNewIntent stores it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BarcodeScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.barcodescan_portrait;
    }

    /**
     * Clears the shared pendingResult and scanBitmap so images from an earlier result screen are
     * not reused for this scan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.pendingResult = null;
        AppConfig.scanBitmap = null;
        resumed = true;
        scanInfoTv.setText(getString(R.string.scan_info));
        // The hash input is the device id, an underscore and the current time in milliseconds; for
        // example, device "abc" at 12345 ms hashes "abc_12345", so each resume gets a different
        // id.
        requestId = EncryptUtil.hash(AppConfig.deviceId + "_" + System.currentTimeMillis());
        // While the upload overlay is showing, the scanner is left alone. Otherwise the fragment
        // is detached and attached again, and the flash state is reset to off to match it.
        if (upLoadingView.getVisibility() != View.VISIBLE) {
            detachFragment(fragmentTag);
            flashOn = false;
            updateFlashIcon();
            showFragment(fragmentTag);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Sends the fragment's handler the same code that MainHandler handles by clearing flashOn.
        ScreenSoundHelper.sendMessage(ScanFragment.handler, 16711903, false);
        // The fragment is removed rather than detached. onResume's showFragment then finds no
        // fragment by that tag and adds a new one.
        removeFragment(fragmentTag);
        flashOn = false;
        updateFlashIcon();
        // Hides the upload overlay and stops the progress animation so the next resume starts with
        // neither showing.
        upLoadingLayout.setVisibility(View.GONE);
        stopProgressTimer();
    }

    /**
     * The handler is created before the scan views are set up so that decode messages have a
     * target.
     */
    @Override
    protected void initViews() {
        mainHandler = new MainHandler(this);
        initScanViews();

    }

    /**
     * Stores the bitmap in AppConfig.originalBitmap on a new thread, then posts the upload to the
     * main looper, so uploadBitmapCheck always runs on the UI thread.
     */
    private void startBitmapCheck(final Bitmap bitmap, final String picType) {
        final File localCacheFile = new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_original.jpg");

        new Thread(new Runnable() {
            public void run() {
                AppConfig.originalBitmap = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        uploadBitmapCheck(bitmap, picType);
                    }
                });
            }
        }).start();


    }

    /**
     * Polls the result for requestId. Result type "3" opens ReScanActivity, "0" or "1" opens
     * QueryResultActivity2, and any other type or a code other than "0" leaves the timer running.
     */
    public void startResultPolling(final String requestId) {
        if (pollTimer == null) {
            pollTimer = new Timer();
            // Delay 0 and period 500 ms: the first request goes out at once. If a reply takes 1.2
            // s, the two ticks that fire meanwhile see checking set and are skipped.
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The checking flag keeps Timer ticks from stacking requests. Ticks that fire
                    // while a request is outstanding are skipped, and the flag is cleared in the
                    // error or completion callback.
                    if (checking) return;
                    checking = true;
                    // The request runs on the io scheduler and the callbacks on the main thread,
                    // so the isFinishing and resumed checks and the activity starts run on the UI
                    // thread.
                    ApiManager.getInstance().getApiService().getResult(new GetResultBean(requestId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<CheckInfoData>>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void call(ResultData<CheckInfoData> resultData) {
                            // onPause cancels the timer, but a reply already in flight can still
                            // arrive; this check drops it.
                            if (isFinishing() || !resumed)
                                return;
                            if ("0".equals(resultData.getCode()) && resultData.getData() != null) {
                                LogUtil.error("getResult: " + new Gson().toJson(resultData.getData()));
                                if ("3".equals(resultData.getData().getResultType())) {
                                    startActivity(ReScanActivity.newIntent(BarcodeScanActivity.this));
                                    finish();
                                    return;
                                }
                                boolean isQueryCheck = "1".equals(resultData.getData().getResultType())
                                        || "0".equals(resultData.getData().getResultType());

                                if (isQueryCheck) {
                                    // A null model type would throw NullPointerException from the
                                    // string switch; both branches open QueryResultActivity2 with
                                    // an empty barcode.
                                    switch (resultData.getData().getModel_type()) {
                                        case "ynby_001"://融合式查询
                                            startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                                            break;
                                        default://常规的展示方式
                                            startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                                            break;
                                    }
                                    finish();
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.error("getResult: " + throwable.getMessage());
                            // Clearing the flag here lets the next tick try again after a network
                            // error.
                            checking = false;
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            checking = false;
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * 上送图片，上送拍照图片和拍照数据
     */
    private void uploadBitmapCheck(Bitmap bitmap, String picType) {
        // 保存图片到缓存目录
        BitmapUtils.saveToFile(bitmap, new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_bitmap1_origin.jpg"));
        // Sends nine multipart parts in this order: requestId, the selected printer's en_name,
        // channel, deviceId, deviceModel, picType, the JPEG bytes, "longitude_latitude", and
        // "open" or "close" from ScanConfig.isOpenVague. AppConfig.selectedPrinter must be set, or
        // getEn_name throws before the request is built.
        ApiManager.getInstance().getApiService().uploadPhotoCheck(RequestBody.create(MediaType.parse("multipart/form-data"), requestId), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.selectedPrinter.getEn_name()), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.channel), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceId), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceModel), RequestBody.create(MediaType.parse("multipart/form-data"), picType), RequestBody.create(MediaType.parse("multipart/form-data"), BitmapUtils.toJpegBytes(bitmap)), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.longitude + "_" + AppConfig.latitude), RequestBody.create(MediaType.parse("multipart/form-data"), ScanConfig.isOpenVague() ? "open" : "close")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<CheckInfoData>>() {
            @Override
            public void call(ResultData<CheckInfoData> resultData) {
                // The gate is released before the finishing check, so it is cleared even when the
                // reply is dropped.
                decoding = false;
                if (isFinishing() || !resumed)
                    return;
                // Polling starts on every reply that reaches this point, success or not; repeated
                // calls do nothing while a timer exists.
                startResultPolling(requestId);
                if ("0".equals(resultData.getCode()) && resultData.getData() != null) {
                    LogUtil.error("checkDo: " + new Gson().toJson(resultData.getData()));
                    if ("3".equals(resultData.getData().getResultType())) {
                        startActivity(ReScanActivity.newIntent(BarcodeScanActivity.this));
                        finish();
                        return;
                    }
                    boolean isQueryCheck = "1".equals(resultData.getData().getResultType())
                            || "0".equals(resultData.getData().getResultType());
                    if (isQueryCheck) {
                        // Same routing as the polling callback: type "3" goes to rescan, and "0"
                        // or "1" goes to the query result.
                        switch (resultData.getData().getModel_type()) {
                            case "ynby_001"://融合式查询
                                startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                                break;
                            default://常规的展示方式
                                startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                                break;
                        }
                        finish();
                    } else {
                        // Example: request_num 8 or 9 opens RemindActivity with the barcode and
                        // history id; 7 falls through to the sound and retry steps below.
                        if (resultData.getData() != null && resultData.getData().getRequest_num() >= maxRequestNum) {
                            startActivity(RemindActivity.newIntent(BarcodeScanActivity.this, resultData.getData().getBarcode(), resultData.getData().getHistory_id()));
                            finish();
                            return;
                        }
                        //播放声音
                        if (resultData.getData() != null && resultData.getData().getRequest_num() % 3 == 0) {
                            if (SoundManager.getInstance().getMediaPlayer() == null || !SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                                SoundManager.getInstance().play(BarcodeScanActivity.this, R.raw.changge_position);
                            }
                        }

                        if (lastResult != null) {
                            // decoding was already cleared above, so MainHandler handles this
                            // decode message by starting a new upload with the saved frame.
                            ScreenSoundHelper.sendMessage(getMainHandler(), 16711907, 11, 12, lastResult);
                            lastResult = null;
                        }
                    }
                } else {
                    if (lastResult != null) {
                        ScreenSoundHelper.sendMessage(getMainHandler(), 16711907, 11, 12, lastResult);
                        lastResult = null;
                    }
                    // The server message is shown only when it is not empty.
                    if (!TextUtils.isEmpty(resultData.getMessage())) {
                        ToastUtils.showMessage(BarcodeScanActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                decoding = false;
                if (isFinishing() || !resumed)
                    return;

                // A network error also re-sends any saved decode data once, then shows the generic
                // error toast.
                if (lastResult != null) {
                    ScreenSoundHelper.sendMessage(getMainHandler(), 16711907, 11, 12, lastResult);
                    lastResult = null;
                }
                LogUtil.error("check throwable: " + throwable.getMessage());
                ToastUtils.showError(BarcodeScanActivity.this);
            }
        });
    }

    /**
     * 上送条形码
     */
    private void queryCheckInfo(final File localCacheFile, final String barCode) {
        // Looks up a barcode. A "0" code with data finishes the screen, and for model type
        // "ynby_001" no result activity is started first; any other reply rebuilds the scanner and
        // hides the overlay.
        ApiManager.getInstance().getApiService().checkInfoOne(new CheckInfoOneBean(barCode)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<CheckInfoOneData>>() {
            @Override
            public void call(ResultData<CheckInfoOneData> resultData) {

                onResult(resultData);
            }

            public void onResult(final ResultData<CheckInfoOneData> resultData) {
                if (isFinishing() || !resumed)
                    return;

                if ("0".equals(resultData.getCode()) && resultData.getData() != null) {
                    //finish()，展示结果
                    CheckInfoOneData data = resultData.getData();
                    switch (data.getModel_type()) {
                        case "ynby_001"://融合式查询
                            break;
                        default://常规的展示方式
                            startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, data, barCode));
                            break;
                    }

                    finish();
                } else {
                    // Detaching keeps the fragment in the manager, so the showFragment that
                    // follows finds it by tag and attaches it again with a new view.
                    detachFragment(fragmentTag);
                    flashOn = false;
                    updateFlashIcon();
                    showFragment(fragmentTag);
                    upLoadingView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(resultData.getMessage())) {
                        ToastUtils.showMessage(BarcodeScanActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                if (isFinishing() || !resumed)
                    return;
                // Same recovery as a failed reply: rebuild the scanner, turn the flash state off
                // and hide the overlay before logging and showing the error toast.
                detachFragment(fragmentTag);
                flashOn = false;
                updateFlashIcon();
                showFragment(fragmentTag);
                upLoadingView.setVisibility(View.GONE);
                LogUtil.error("check throwable: " + throwable.getMessage());
                ToastUtils.showError(BarcodeScanActivity.this);
            }
        });
    }

    private void initScanViews() {

        setupClickListeners();

        // The listener removes itself on its first call, so the hint position is computed once,
        // after the container has its real size.
        mainFragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 and later use removeOnGlobalLayoutListener; older versions use the older
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainFragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mainFragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                FrameLayout.LayoutParams scanParams = (FrameLayout.LayoutParams) scanInfoTv.getLayoutParams();
                int screenWidth = DensityUtil.getScreenWidth(BarcodeScanActivity.this);
                int screenHeight = DensityUtil.getScreenHeight(BarcodeScanActivity.this);
                // frameOffset is the screen height not covered by the container. Example: a
                // 1080x1920 screen with a 1800 px container gives 120; the 70% box is 756 px,
                // (1920-756)/2 = 582, and with 8 dp as 24 px and a 60 px hint the margin is
                // 582-24-60-120 = 378.
                int frameOffset = screenHeight - mainFragmentView.getHeight();
                // 提示文字放在扫描框（屏幕宽度的70%）上方8dp处
                scanParams.topMargin = (int) ((screenHeight - screenWidth * 0.7) / 2.0) - DensityUtil.dp2px(BarcodeScanActivity.this, 8.0f)
                        - scanInfoTv.getHeight() - frameOffset;
                // Setting the params again makes the new top margin take effect.
                scanInfoTv.setLayoutParams(scanParams);
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // created the activity.
        setIntent(intent);
        LogUtil.errorWithTag("sanxing", "onnewinstent");
    }

    /**
     * The photo area only sends a code to the fragment's handler; flashOn changes only when
     * MainHandler receives 16711903 or 16711904.
     */
    private void setupClickListeners() {
        this.takePhotoRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (flashOn) {
                    ScreenSoundHelper.sendMessage(ScanFragment.handler, 16711903, false);
                } else {
                    ScreenSoundHelper.sendMessage(ScanFragment.handler, 16711904, false);
                }
            }
        });

        // Cancel closes the screen.
        this.imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.errorWithTag("sanxing", "onstart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.errorWithTag("sanxing", "onstop");
    }

    /**
     * The icon shows the current flash state, and the label offers the opposite action: "turn off
     * flash" while it is on, "turn on flash" while it is off.
     */
    private void updateFlashIcon() {
        if (flashOn) {
            imgSwitchFlash.setImageResource(R.drawable.light_on);

            flashInfoTv.setText("关闭闪光灯");
        } else {

            imgSwitchFlash.setImageResource(R.drawable.light_off);
            flashInfoTv.setText("打开闪光灯");
        }
    }

    /**
     * Creates the fragment from the tag's class name with empty arguments and puts it into the
     * container when none exists; otherwise it attaches the existing one. commitAllowingStateLoss
     * lets it run from onResume and async callbacks after state may have been saved; exceptions
     * are printed and ignored.
     */
    private void showFragment(String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = Fragment.instantiate(BarcodeScanActivity.this, tag);
                fragment.setArguments(new Bundle());
                ft.replace(R.id.main_fl_layout, fragment, tag);
            } else {
                ft.attach(fragment);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detach destroys the fragment's view but keeps the fragment, which is what lets showFragment
     * rebuild it; the transaction is committed even if no fragment matches.
     */
    private void detachFragment(String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                ft.detach(fragment);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove drops the fragment from the manager, so the next showFragment creates a new instance.
     */
    private void removeFragment(String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes queued messages and clears the static handler and gate so the next instance starts
     * with none of this state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenSoundHelper.releaseBeep();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        decoding = false;
        LogUtil.errorWithTag("sanxing", "ondestory");
    }

    /**
     * Creates the handler again when onDestroy has cleared it, so upload callbacks that re-post
     * decode data still get a handler.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        }
        return mainHandler;
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class MainHandler extends Handler {
        private WeakReference<BarcodeScanActivity> activityRef;

        MainHandler(BarcodeScanActivity activity) {
            this.activityRef = new WeakReference(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() != null) {
                BarcodeScanActivity activity = this.activityRef.get();
                try {
                    super.handleMessage(msg);
                    // Code 16711907 carries a DecodeWorker.DecodeData whose result is a WccResult;
                    // the casts throw if another kind of object is posted.
                    switch (msg.what) {
                        case 16711907:
                            // While an upload is running, new decode results are dropped, so only
                            // one frame is uploaded at a time.
                            if (!decoding) {
                                DecodeWorker.DecodeData decodeData = (DecodeWorker.DecodeData) msg.obj;
                                WccResult result = (WccResult) decodeData.result;
                                LogUtil.error("DecodeSuccessScan: " + msg.arg1 + "\t" + msg.arg2 + "\t" + decoding);
                                decoding = true;
                                // The decoded bytes become text with the platform default charset
                                // and are sent as the scan type part.
                                activity.uploadScanResult(decodeData, new String(result.result));
                                return;
                            }
                            return;
                        // Code 16711911 shows the string in obj as a toast and closes the screen.
                        case 16711911:
                            ToastUtils.showText(activity, (String) msg.obj, Toast.LENGTH_SHORT);
                            activity.finish();

                            return;
                        // Codes 16711903 and 16711904 set flashOn false and true and redraw the
                        // flash icon and label.
                        case 16711903:
                            activity.flashOn = false;

                            activity.updateFlashIcon();

                            return;
                        case 16711904:
                            activity.flashOn = true;

                            activity.updateFlashIcon();

                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.finish();
                    LogUtil.error("MainHandler exception: " + e.getMessage());
                }
            }
        }
    }


    /**
     * Uploads ten parts in order: JPEG frame, an empty part, the login token (or empty when logged
     * out), the decoded text, channel, deviceId, "longitude_latitude", deviceModel, extraInfo and
     * requestId. In debug mode the frame is also saved to the cache directory.
     */
    private void uploadScanResult(final DecodeWorker.DecodeData decodeData, final String scanType) {

        if (AppConfig.debugMode) {
            BitmapUtils.saveToFile(decodeData.bitmap, new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_result_bitmap.jpg"));
        }

        ApiManager.getInstance().getApiService().uploadScanCheck(RequestBody.create(MediaType.parse("multipart/form-data"), BitmapUtils.toJpegBytes(decodeData.bitmap)), RequestBody.create(MediaType.parse("multipart/form-data"), ""), RequestBody.create(MediaType.parse("multipart/form-data"), LoginManager.isLoggedIn() ? LoginManager.getLoginData().getToken() : ""), RequestBody.create(MediaType.parse("multipart/form-data"), scanType), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.channel), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceId), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.longitude + "_" + AppConfig.latitude), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceModel), RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.extraInfo), RequestBody.create(MediaType.parse("multipart/form-data"), requestId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<CheckInfoData>>() {

            @Override
            public void call(ResultData<CheckInfoData> resultData) {
                onResult(resultData);
            }

            public void onResult(final ResultData<CheckInfoData> resultData) {
                // Only isFinishing is checked here, not resumed, so a reply that arrives while
                // paused is still handled.
                if (isFinishing())
                    return;
                if ("0".equals(resultData.getCode()) && resultData.getData() != null) {
                    // A manual-review reply turns the NV21 frame into a bitmap for the review
                    // screen and leaves this one.
                    if (resultData.getData().isIs_manual()) {
                        //上送人工审核
                        openArtificialCheck(decodeData.data, decodeData.width, decodeData.height, resultData.getData().getBarcode(), resultData.getData().getHistory_id());
                        finish();
                        return;
                    } else {
                        LogUtil.error("checkDo: " + new Gson().toJson(resultData.getData()));
                        // Type "3" keeps the user on this screen: it shows the message, reopens
                        // the decode gate and hides the overlay.
                        if ("3".equals(resultData.getData().getResultType())) {
                            if (!TextUtils.isEmpty(resultData.getMessage())) {
                                ToastUtils.showNotice(BarcodeScanActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                            }
                            resetScanState();
                            upLoadingLayout.setVisibility(View.GONE);
                            stopProgressTimer();
                            return;
                        } else if ("0".equals(resultData.getData().getResultType()) || "1".equals(resultData.getData().getResultType())) {
                            // Model type "ynby_001" goes to QueryResultActivity2 for both type "0"
                            // and "1"; otherwise type "1" goes to MaybeFakeResultActivity with the
                            // frame stored in AppConfig.scanBitmap, and "0" goes to the query
                            // result.
                            if ("ynby_001".equals(resultData.getData().getModel_type())) {//融合式查询
                                startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                            } else if ("1".equals(resultData.getData().getResultType())) {// 可能是假的
                                AppConfig.scanBitmap = BitmapUtils.nv21ToBitmap(decodeData.data, decodeData.width, decodeData.height);
                                startActivity(MaybeFakeResultActivity.newIntent(context, resultData.getData().getBarcode(), MaybeFakeResultActivity.FLAG_SCAN, resultData.getData().getHistory_id()));
                            } else {//查询
                                startActivity(QueryResultActivity2.createIntent(BarcodeScanActivity.this, resultData.getData(), ""));
                            }

                            finish();
                        } else {
                            //播放声音
                            if (resultData.getData() != null && resultData.getData().getRequest_num() % 3 == 0) {
                                if (SoundManager.getInstance().getMediaPlayer() == null || !SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                                    SoundManager.getInstance().play(BarcodeScanActivity.this, R.raw.changge_position);
                                }
                            }
                            if (!TextUtils.isEmpty(resultData.getMessage())) {
                                ToastUtils.showNotice(BarcodeScanActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                            }
                            resetScanState();
                            upLoadingLayout.setVisibility(View.GONE);
                            stopProgressTimer();
                        }

                    }
                } else {
                    if (!TextUtils.isEmpty(resultData.getMessage())) {
                        ToastUtils.showNotice(BarcodeScanActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                    }
                    // A failed code resumes scanning in the same way, showing the server message
                    // when there is one.
                    resetScanState();
                    upLoadingLayout.setVisibility(View.GONE);
                    stopProgressTimer();
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            // Scan state is reset before the finishing check, so the gate and overlay are cleared
            // even when the error is not shown.
            public void onError(Throwable throwable) {
                resetScanState();
                upLoadingLayout.setVisibility(View.GONE);
                stopProgressTimer();
                if (isFinishing())
                    return;
                LogUtil.error("check throwable: " + throwable.getMessage());
                ToastUtils.showError(BarcodeScanActivity.this);
            }
        });
    }

    /**
     * Clearing decoding lets MainHandler accept the next decode message, and the fragment's
     * handler receives code 16711932.
     */
    private void resetScanState() {
        decoding = false;
        ScreenSoundHelper.sendMessage(ScanFragment.handler, 16711932, false);
    }

    /**
     * Converts the NV21 frame to a bitmap in AppConfig.scanBitmap, opens the review screen with
     * fixed type values "art_check" and "pic_scan", and finishes.
     */
    private void openArtificialCheck(byte[] data, int width, int height, String barCode, String history_id) {
        AppConfig.scanBitmap = BitmapUtils.nv21ToBitmap(data, width, height);
        startActivity(ArtificialActivity.newIntent(this, barCode, "art_check", "pic_scan", history_id));
        finish();
    }

    /**
     * Upload overlay, hidden on pause and after every upload reply that does not leave the screen.
     */
    @BindView(R.id.up_loading_layout)
    View upLoadingLayout;
    @BindView(R.id.loading_iv)
    ImageView loadingIv;
    @BindView(R.id.loading_gif_img)
    ImageView loadingGifImg;

    /**
     * The timer and task drive a progress bar that rises on a timer rather than from real upload
     * progress.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * Created when the activity is constructed on the main thread, so its posts run on the UI
     * thread where the progress views can be changed.
     */
    private Handler progressHandler = new Handler();

    /**
     * Resets the bar to 0 and cancels any earlier timer, then starts after 30 ms with a tick every
     * 10 ms. Each tick adds 1 until the bar reaches max minus 2; with a max of 100 it stops at 98,
     * after about one second, and the task cancels its own timer.
     */
    private void startProgressTimer() {
        progressBar.setProgress(0);
        progressTv.setText(progressBar.getProgress() + "%");
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (progressBar.getProgress() < progressBar.getMax() - 2) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Checked again on the UI thread because several posts can be queued
                            // before the first one runs, and the bar must not pass max minus 2.
                            if (progressBar.getProgress() < progressBar.getMax() - 2) {
                                progressBar.setProgress(progressBar.getProgress() + 1);
                                progressTv.setText(progressBar.getProgress() + "%");
                            }
                        }
                    });
                } else {
                    progressTimer.cancel();
                    progressTask.cancel();
                    progressTimer = null;
                    progressTask = null;
                }
            }
        };
        progressTimer.schedule(progressTask, 30, 10);
    }

    /**
     * Can be called when no timer is running; it cancels whatever exists and sets both fields to
     * null so startProgressTimer can create new ones.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
        progressTask = null;

    }
}
