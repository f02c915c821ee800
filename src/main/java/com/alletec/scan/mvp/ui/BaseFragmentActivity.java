/*
 * Base activity that puts every screen into a shared shell layout, which holds a status bar
 * spacer, an optional title bar and a ViewStub for the subclass layout. onCreate runs a fixed
 * order: window and status bar setup, shell, stub inflation, view binding, initBeforeViews, title
 * bar, initListeners, initViews and initData. The activity also adds itself to the application's
 * activity list and reports page start and end to the analytics agent. It holds one replaceable
 * RxJava subscription plus a composite of others, shows a managed LoadingDialog, and optionally
 * observes login changes. onDestroy undoes the subscription, dialog, observer, activity-list and
 * presenter state.
 */
package com.alletec.scan.mvp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.mvp.presenter.BasePresenter;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.widget.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragmentActivity<P extends BasePresenter> extends FragmentActivity implements Observer {

    protected Context context;
    protected P presenter;
    /**
     * Created on first addSubscription; releaseResources clears it and drops the reference.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Single replaceable slot: setSubscription cancels a still-active previous subscription before
     * storing the next one.
     */
    protected Subscription subscription;
    protected RxPermissions rxPermissions;
    protected LayoutInflater inflater;
    /**
     * Shell views filled in by ButterKnife.bind during onCreate, so they are null before that
     * call.
     */
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.comment_header)
    LinearLayout headerLl;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.header_line_view)
    View headerLineView;

    /**
     * 是否显示标题栏
     */
    protected boolean hasTitleBar(){
        return false;
    }

    protected String getTitleText(){
        return "";
    }

    protected int getRightIconRes(){
        // -1 means no right icon, and setupTitleBar then hides rightIv.
        return -1;
    }

    protected boolean isHeaderLineVisible() {
        return true;
    }

    public final void setSubscription(Subscription subscription) {
        // Passing null only cancels the current subscription and leaves the slot empty, which
        // onDestroy uses.
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = subscription;
    }

    public final void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * clear() unsubscribes every member of the composite; both references are then dropped, so a
     * later addSubscription starts a new composite. context is nulled as well, so subclasses
     * reading it afterwards get null.
     */
    public void releaseResources() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.clear();
        }
        this.subscription = null;
        this.subscriptions = null;
        this.context = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        context = this;
        if(isObserverEnabled()){
            registerObserver();
        }
        rxPermissions = new RxPermissions(this);
        inflater = LayoutInflater.from(this);
        LogUtil.error("this is: " + getClass().getSimpleName());
        // With a transparent status bar, the shell's status_bar_view spacer is sized in
        // setupTitleBar so the header is not drawn under the bar.
        StatusBarUtil.setStatusBarTransparent(this, null);
        StatusBarUtil.setStatusBarDarkText(this);
        // The shell must exist before inflateContentLayout looks up its content_vs stub.
        setContentView(R.layout.comment_layout);
        inflateContentLayout();

        // Binding runs after the stub is inflated, so fields from both the shell and the subclass
        // layout resolve.
        ButterKnife.bind(this);
        // Runs before title and view setup, so subclasses can read intent extras that getTitleText
        // or initViews rely on.
        initBeforeViews();

        //初始化标题栏
        setupTitleBar();
        initListeners();

        initViews();
        initData();
    }

    private void setupTitleBar(){
        if(hasTitleBar()){
            titleTv.setText(getTitleText());
            headerLl.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height =  DensityUtil.getStatusBarHeight(this);
            statusBarView.setLayoutParams(layoutParams);
            // The icon is shown only for a drawable resource; an id of another type leaves rightIv
            // as the layout set it. Example: a drawable id shows it, -1 hides it.
            if(getRightIconRes() != -1){
                if(getResources().getResourceTypeName(getRightIconRes()).contains("drawable")){
                    rightIv.setVisibility(View.VISIBLE);
                    rightIv.setImageResource(getRightIconRes());
                }
            }else{
                rightIv.setVisibility(View.GONE);
            }
            headerLineView.setVisibility(isHeaderLineVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();


    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听事件
     */
    protected void initListeners() {
    }

    /**
     * 初始化之前
     */
    protected void initBeforeViews() {
    }

    /**
     * 将宿主activity 布局填充到 自定义的通用 base view 中
     */
    private void inflateContentLayout() {
        // A layout id of 0 or less leaves the stub uninflated, giving a screen with only the
        // shell.
        if (getLayoutId() > 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.content_vs);
            viewStub.setLayoutResource(getLayoutId());
            viewStub.inflate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are keyed by the full class name, so each subclass is tracked as a separate page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    private void unregisterObserver(){
        LoginManager.observable.deleteObserver(this);
    }

    private void registerObserver(){
        LoginManager.observable.addObserver(this);
    }

    @OnClick({R.id.back_iv, R.id.right_iv})
    public void baseOnClick(View v){
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.right_iv:
                onRightIconClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running is cancelled, so no callback reaches this destroyed activity.
        setSubscription(null);
        dismissProgressDialog();
        // Uses isObserverEnabled again, so it must return the same value as it did in onCreate.
        if(isObserverEnabled() ) {
            unregisterObserver();
        }
        MyApplication.getInstance().removeActivity(this);
        if (null != presenter) presenter.onDestroy();
    }

    /**
     * Uses the activity's managed dialogs: onCreateDialog builds the show_progress dialog on first
     * use and later calls reuse it. Nothing is shown while finishing, and errors are printed, not
     * thrown.
     */
    public final void showProgressDialog() {
        if (isFinishing()) return;
        try {
            showDialog(R.id.show_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissProgressDialog() {
        try {
            // removeDialog also discards the cached instance, so the next show builds a new
            // LoadingDialog.
            removeDialog(R.id.show_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case R.id.show_progress:
                LoadingDialog progressDialog = new LoadingDialog(this);
                // The loading dialog cannot be closed by touching outside it.
                progressDialog.setCanceledOnTouchOutside(false);
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    protected boolean isObserverEnabled(){
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // null from the login observable signals logout; values of any other type than LoginData
        // are ignored.
        if(arg == null) {
            onLoggedOut();
        } else if(arg instanceof LoginData) {
            onLoginData((LoginData)arg);
        }
    }

    protected void onLoggedOut(){}

    protected void onLoginData(LoginData data) {
    }

    protected void onRightIconClick(){}
}
