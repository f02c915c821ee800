/*
 * Declares the success and error callbacks a view can receive, with the success payload typed by a
 * ResultData subtype.
 */
package com.alletec.scan.mvp.presenter;

import com.alletec.scan.data.ResultData;

public interface BaseView<D extends ResultData> {
    void onSuccess(D resultData);

    void onError(Throwable throwable);
}
