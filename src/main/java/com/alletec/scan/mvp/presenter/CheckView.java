/*
 * Adds the result callback CheckPresenter calls on success; failures arrive through the inherited
 * onError.
 */
package com.alletec.scan.mvp.presenter;

import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.ResultData;

public interface CheckView extends BaseView {

    void showCheckResult(ResultData<CheckInfoData> resultData);
}
