/*
 * Callbacks HomeMapPresenter uses to deliver the list of map entries or the failure from loading
 * them.
 */
package com.alletec.scan.mvp.presenter;

import com.alletec.scan.data.HomeMapData;
import com.alletec.scan.data.ResultData;

import java.util.List;

public interface HomeMapView extends BaseView {

    void showHomeMap(ResultData<List<HomeMapData>> result);

    void showHomeMapError(Throwable throwable);
}
