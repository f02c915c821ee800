/*
 * Loads one page of check history and hands it to a HistoryView. loadHistory wraps the page index
 * and size into a request bean, runs the call on an I/O thread and delivers the result or error on
 * the main thread, skipping the view once it is detached. The returned Subscription lets the
 * caller cancel the load.
 */
package com.alletec.scan.mvp.presenter;

import com.google.gson.Gson;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.HistoryListBean;
import com.alletec.scan.data.HistoryListData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.LogUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    public Subscription loadHistory(int pageIndex, int pageSize) {

        // Index and size pass through unchanged; nothing here checks their range or whether paging
        // starts at 0 or 1.
        HistoryListBean bean = new HistoryListBean(pageIndex, pageSize);
        Observable<ResultData<HistoryListData>> observable = ApiManager.getInstance().getApi().getCheckLists(bean);

        // subscribeOn keeps the network call off the main thread; observeOn returns both callbacks
        // to it for view updates.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<HistoryListData>>() {
                    @Override
                    public void call(ResultData<HistoryListData> historyListDataResultData) {
                        handleResult(historyListDataResultData);
                    }

                    private void handleResult(ResultData<HistoryListData> historyListDataResultData) {
                        // Logs every response in full as JSON.
                        LogUtil.error("getCheckLists call: " + new Gson().toJson(historyListDataResultData));
                        if (view != null) {
                            view.showHistory(historyListDataResultData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        LogUtil.error("getCheckLists throwable: " + throwable.getMessage());
                        if (view != null) {
                            // Errors go to showHistoryError, not the inherited onError, so the
                            // view can treat failed history loads on their own.
                            view.showHistoryError(throwable);
                        }
                    }
                });


    }

}
