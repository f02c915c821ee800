/*
 * Splash screen that gets permissions, checks for an update, then opens MainActivity. onStart asks
 * for four permissions; if they are granted, requestUpdate calls the update service. Every outcome
 * of that call, including a failure, ends in navigateToMain. navigateToMain waits until at least
 * minDisplayMs has passed since this object was created, then posts the move on handler. onDestroy
 * clears handler so a move still pending does not start MainActivity after the splash is gone. If
 * permissions are refused, a toast is shown and the app's settings page is opened.
 */
package com.alletec.scan.mvp.ui;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.data.UpdateData;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 加载设置页面
 */

public class LoadingActivity extends BaseFragmentActivity {
    @BindView(R.id.loading_iv)
    ImageView loadingIv;
    /**
     * 最小显示时间
     */
    private final int minDisplayMs = 2000;

    /**
     * 开始时间
     */
    private long startTimeMs = System.currentTimeMillis();

    /**
     * Runs the move to main; onDestroy drops a move still pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The system sets this flag when it brings an existing task forward; finishing inside
        // onCreate means onStart never runs, so no permission request or update check starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // RxPermissions emits a single true only when all of the listed permissions are granted.
        // Because this runs in onStart, coming back from the settings screen asks again.
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            requestUpdate();
                        } else {
                            ToastUtils.show(LoadingActivity.this, "请授予权限", Toast.LENGTH_SHORT);
                            // The "package:" URI points the settings screen at this app's own
                            // details page.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageLoader.loadGif(this, R.drawable.loading_gif, loadingIv);
    }

    private void requestUpdate() {
        // The request runs on an IO thread and its result comes back on the main thread, where the
        // toasts and handler are used.
        ApiManager.getInstance().getService(8)
                .checkUpdate(new BaseBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<UpdateData>>() {
                    @Override
                    public void call(ResultData<UpdateData> data) {
                        LogUtil.error("data: " + new Gson().toJson(data));
                        // Update data is passed to main only for code "0" with data; a server
                        // message or a generic network error is shown otherwise, and main opens
                        // without data.
                        if (null!=data&&null!=data.getData()&&"0".equals(data.getCode())){
                            navigateToMain(data.getData());
                        }else if (null!=data&&!TextUtils.isEmpty(data.getMessage())){
                            ToastUtils.show(LoadingActivity.this,data.getMessage(),Toast.LENGTH_SHORT);
                            navigateToMain(null);
                        }else{
                            ToastUtils.show(LoadingActivity.this,getResources().getString(R.string.internet_error),Toast.LENGTH_SHORT);
                            navigateToMain(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.show(LoadingActivity.this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT);
                        navigateToMain(null);
                    }
                });
    }

    private void navigateToMain(final UpdateData updateData) {
        // Example: a reply after 500 ms gives a delay of 1500 ms; a reply after 3000 ms gives 0
        // and the move is posted at once.
        long span = System.currentTimeMillis() - startTimeMs;
        long delay = 0;
        if (span < minDisplayMs) {
            delay = minDisplayMs - span;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish removes the splash, so Back from main does not return to it.
                startActivity(MainActivity.newIntent(LoadingActivity.this,updateData));
                finish();
            }
        }, delay);
    }
}
