/*
 * Uploads an image with its code and client details as one multipart request, then delivers the
 * parsed result to a CheckView. uploadCheck builds each form part, calls the check API with the
 * value 60 passed to getCheckApi, runs the call on an I/O thread and switches to the Android main
 * thread before touching the view. Both the success and error paths log, then skip the view if it
 * has been detached. The returned Subscription lets the caller cancel the request.
 */
package com.alletec.scan.mvp.presenter;

import com.google.gson.Gson;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckPresenter extends BasePresenter<CheckView>{

    public CheckPresenter(CheckView view) {
        super(view);
    }

    /**
     * barCode goes out as the code part. The image itself is read from a fixed file chosen by
     * checkType. checkType must not be null, since equals is called on it.
     */
    public Subscription uploadCheck(String barCode, String checkType, String deviceId) {
        // The PIC_TAKE_NAME file is read only when checkType is exactly pic_take; any other value,
        // including an empty one, falls back to PIC_DEFAULT_NAME.
        RequestBody imageFile = RequestBody.create(MediaType.parse("multipart/form-data") ,
                BitmapUtils.loadScaledJpegBytes(checkType.equals("pic_take") ? AppConfig.PIC_TAKE_NAME : AppConfig.PIC_DEFAULT_NAME));
        // Sends the fixed text bStream as its own part beside the image bytes.
        RequestBody fileStream = RequestBody.create(MediaType.parse("multipart/form-data"), "bStream");
        // With no user logged in, the token part is an empty string and the request still goes
        // out.
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"),
                LoginManager.isLoggedIn() ? LoginManager.getLoginData().getToken() : "");
        RequestBody code = RequestBody.create(MediaType.parse("multipart/form-data"), barCode);
        RequestBody source = RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.CHECK_SOURCE);
        RequestBody module = RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.CHECK_MODULE);
        // Joins platform and version with an underscore, so android and 1.2.0 would give
        // android_1.2.0.
        RequestBody clientType = RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.platform + "_" + AppConfig.versionName);
        RequestBody channel = RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.channel);
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        // The arguments must stay in the same order as the parameters of ApiService.uploadCheck.
        Observable<ResultData<CheckInfoData>> observable = ApiManager.getInstance().getCheckApi(60).uploadCheck(imageFile
                , fileStream, token, code, source, module, clientType, channel, deviceIdBody);
        // subscribeOn runs the network call off the main thread; observeOn brings both callbacks
        // back to the main thread so the view can update widgets.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<CheckInfoData>>() {
                    @Override
                    public void call(ResultData<CheckInfoData> resultData) {
                        handleResult(resultData);
                    }

                    private void handleResult(ResultData<CheckInfoData> resultData) {
                        // Logs the whole response as JSON at error level on every success.
                        LogUtil.error("check_app: " + new Gson().toJson(resultData));
                        // The view may be detached while the request runs; the null check then
                        // drops the result.
                        if (view != null) {
                            view.showCheckResult(resultData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        LogUtil.error("check_app throwable: " + throwable.getMessage());
                        if (view != null) {
                            // Failures go to the inherited onError, since CheckView adds no error
                            // callback of its own.
                            view.onError(throwable);
                        }
                    }
                });
    }

}
