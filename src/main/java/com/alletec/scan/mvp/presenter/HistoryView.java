/*
 * Callbacks HistoryPresenter uses for a loaded history page and for a failed load; it calls
 * neither inherited method.
 */
package com.alletec.scan.mvp.presenter;

import com.alletec.scan.data.HistoryListData;
import com.alletec.scan.data.ResultData;

public interface HistoryView extends BaseView{
    void showHistory(ResultData<HistoryListData> resultData);
    void showHistoryError(Throwable throwable);
}
