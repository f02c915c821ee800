/*
 * Shows the scan entry screen: initViews puts the inspection animation into scanGifIv, and a tap
 * on scan_iv opens the barcode scanner. initData creates a HomeMapPresenter bound to this fragment
 * as its HomeMapView. All of the view callbacks have empty bodies.
 */
package com.alletec.scan.mvp.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.data.HomeMapData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.mvp.presenter.HomeMapPresenter;
import com.alletec.scan.mvp.presenter.HomeMapView;
import com.alletec.scan.util.ImageLoader;

import java.util.List;

/**
 * 检测界面
 */
public class InspectionFragment extends BaseFragment<HomeMapPresenter> implements HomeMapView {
    @BindView(R.id.scan_gif_iv)
    ImageView scanGifIv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inspect;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The presenter gets this fragment as its view, so its results arrive through the methods
        // below.
        presenter = new HomeMapPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        // Loads the bundled inspection drawable through ImageLoader instead of setting it directly
        // on the view.
        ImageLoader.loadDrawable(context, R.drawable.inspection, scanGifIv);
    }


    @Override
    public void onResumeFragment() {
        super.onResumeFragment();
    }

    @Override
    public void onPauseFragment() {
        super.onPauseFragment();
    }

    @OnClick(R.id.scan_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.scan_iv) {
            // Each tap starts a new scanner activity built by BarcodeScanActivity.createIntent.
            startActivity(BarcodeScanActivity.createIntent(context));
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(ResultData data) {

    }

    @Override
    public void showHomeMap(ResultData<List<HomeMapData>> data) {

    }

    @Override
    public void showHomeMapError(Throwable e) {

    }
}
