/*
 * Loads the list of home map entries for a device and hands it to a HomeMapView. loadHomeMap packs
 * the device id, source and version into one request bean, runs the call on an I/O thread and
 * delivers the list or the error on the main thread. Both paths do nothing once the view is
 * detached, and the returned Subscription lets the caller cancel.
 */
package com.alletec.scan.mvp.presenter;

import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.data.HomeMapData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeMapPresenter extends BasePresenter<HomeMapView> {

    public HomeMapPresenter(HomeMapView view) {
        super(view);
    }

    public Subscription loadHomeMap(String deviceId, String source, String sourceVersion) {

        LogUtil.error("getHomeMap model");
        // Device id, source and version travel together as one BaseBean body.
        BaseBean bean = new BaseBean(deviceId, source, sourceVersion);
        Observable<ResultData<List<HomeMapData>>> observable = ApiManager.getInstance().getApi().getHomeMap(bean);
        // subscribeOn runs the call off the main thread; observeOn returns both callbacks to the
        // main thread.
        return  observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<List<HomeMapData>>>() {
                    @Override
                    public void call(ResultData<List<HomeMapData>> resultData) {
                        handleResult(resultData);
                    }

                    private void handleResult(ResultData<List<HomeMapData>> resultData) {
                        // Logging sits inside the null check here, so a detached view also
                        // silences the success log.
                        if (view != null) {
                            LogUtil.error("getHomeMap onSuccess");
                            view.showHomeMap(resultData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        // As on success, a detached view skips both the log line and the callback.
                        if (view != null) {
                            LogUtil.error("getHomeMap throwable: " + throwable.getMessage());
                            view.showHomeMapError(throwable);
                        }
                    }
                });
	}
}
