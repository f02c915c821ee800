/*
 * Shows the app version, the cache size and the on or off state of the is_open_vague preference.
 * It routes taps to feedback, about, cache clearing, the vague option sheet, logout and account
 * cancellation. Logout and cancellation each confirm through DialogUtils, then call the server on
 * the IO scheduler and handle the reply on the main thread. On success each one clears
 * LoginManager's login, hides the two account buttons and opens MainActivity on its user-center
 * tab. onResume refreshes the cache size and button visibility every time the screen comes back to
 * the front.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.config.ScanConfig;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.CacheUtils;
import com.alletec.scan.util.DialogUtils;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.PreferenceUtils;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.ActionSheet;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置页
 */

public class SettingActivity extends BaseFragmentActivity {
    /**
     * These five views are assigned by SettingActivity_ViewBinding and set to null by its unbind.
     * They are usable only between binding and unbinding.
     */
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.cache_tv)
    TextView cacheTv;
    @BindView(R.id.logout_tv)
    TextView logoutTv;
    @BindView(R.id.vague_tv)
    TextView vagueTv;
    @BindView(R.id.logcancel_tv)
    TextView logCancelTv;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void initViews() {
        // A leading V is added, so a versionName of 1.2.0 shows as V1.2.0.
        versionTv.setText("V"+ AppConfig.versionName);
        // Uses the same ScanConfig.isOpenVague check that refreshes the label after the sheet
        // writes the preference.
        vagueTv.setText(ScanConfig.isOpenVague() ? getString(R.string.opened) : getString(R.string.closed));

    }

    /**
     * Nothing is loaded here; the cache size and account buttons are filled in onResume instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * SettingActivity_ViewBinding also routes all six ids to this method through
     * DebouncingOnClickListener instances.
     */
    @OnClick({R.id.feedback_view, R.id.clear_cache_ll, R.id.about_us_view,R.id.logout_tv,R.id.vague_ll,R.id.logcancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_view:
                startActivity(FeedbackActivity.createIntent(SettingActivity.this));
                break;
            case R.id.clear_cache_ll:
                // The dialog stays up until CacheCallback.onFinished runs. That callback dismisses
                // the dialog and reloads the size label from CacheUtils.
                showProgressDialog();
                CacheUtils.clearCache(SettingActivity.this, new CacheUtils.CacheCallback() {
                    @Override
                    public void onFinished() {
                        dismissProgressDialog();
                        ToastUtils.showToast(SettingActivity.this, "清理完成！", Toast.LENGTH_SHORT);
                        // Reading the size again after clearing is what updates the label.
                        // Otherwise the value set in onResume would stay on screen.
                        cacheTv.setText(CacheUtils.getCacheSize(SettingActivity.this));
                    }
                });
                break;
            case R.id.about_us_view:
                startActivity(AboutUsActivity.newIntent(SettingActivity.this));
                break;
            case R.id.logout_tv:
                // Confirming calls logout, which sends the logout request.
                DialogUtils.showConfirmDialog(SettingActivity.this, getString(R.string.sure_logout), getString(R.string.sure), getString(R.string.cancel), true, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    // Cancel, dismiss and back-cancel need no handling, because nothing changes
                    // until onConfirm runs.
                    @Override
                    public void onCancelClicked() {

                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
                break;
            case R.id.logcancel_tv:
                // Confirming calls cancelAccount, which sends the account cancellation request.
                DialogUtils.showConfirmDialog(SettingActivity.this, getString(R.string.sure_log_cancel), getString(R.string.sure), getString(R.string.cancel), true, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        cancelAccount();
                    }

                    @Override
                    public void onCancelClicked() {

                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
                break;
            case R.id.vague_ll:
                showVagueSheet();
                break;
            default:
                break;
        }
    }

    /**
     * Builds an ActionSheet with two choices, open_info then close_info, plus a cancel button. The
     * preference is written only from onButtonClick, so dismissing or cancelling keeps the current
     * setting.
     */
    private void showVagueSheet() {
        ActionSheet.builder(SettingActivity.this, getSupportFragmentManager())
                .cancelable(true)
                .cancelTitle(R.string.cancel)
                .otherTitles(new String[]{
                    getString(R.string.open_info), getString(R.string.close_info)
                        }
                )
                .listener(new ActionSheet.OnActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onButtonClick(ActionSheet actionSheet, int index) {
                        // Indexes follow the order of otherTitles: 0 is open_info and 1
                        // is close_info. Any other index changes nothing. After the
                        // "is_open_vague" preference is written, the label is read back through
                        // ScanConfig.isOpenVague.
                        switch (index){
                            case 0:
                                PreferenceUtils.getInstance().putBoolean("is_open_vague",true);
                                vagueTv.setText(ScanConfig.isOpenVague() ? getString(R.string.opened) : getString(R.string.closed));
                                break;
                            case 1:
                                PreferenceUtils.getInstance().putBoolean("is_open_vague",false);
                                vagueTv.setText(ScanConfig.isOpenVague() ? getString(R.string.opened) : getString(R.string.closed));
                                break;
                        }
                    }
                }).build();
    }

    /**
     * Sends the logout request with a new BaseBean. Only code "0" counts as success. A null result
     * or any other code leaves the login in place and shows the server message, or the generic
     * error toast when that message is null or empty.
     */
    private void logout(){
        showProgressDialog();
        ApiManager.getInstance().getApiService().logout(new BaseBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData>() {
                    @Override
                    public void call(ResultData resultData) {
                        handleResult(resultData);
                    }

                    public void handleResult(ResultData result){
                        dismissProgressDialog();
                        if(result != null && "0".equals(result.getCode())){
                            if(!TextUtils.isEmpty(result.getMessage())){
                                ToastUtils.showToast(SettingActivity.this,result.getMessage(),Toast.LENGTH_SHORT);
                            }
                            // Order matters: clear the login first so updateAccountButtons hides the
                            // logout and cancel buttons, then open MainActivity on the user-center tab.
                            LoginManager.clearLoginInfo();
                            updateAccountButtons();
                            startActivity(MainActivity.newIntent(SettingActivity.this, MainActivity.TAB_USER_CENTER));
                        }else{
                            if(result != null && !TextUtils.isEmpty(result.getMessage())){
                                ToastUtils.showToast(SettingActivity.this,result.getMessage(),Toast.LENGTH_SHORT);
                            }else{
                                ToastUtils.showErrorToast(SettingActivity.this);
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // A thrown error keeps the user logged in. Only the dialog is closed and the
                    // generic error toast is shown.
                    public void handleError(Throwable e){
                        dismissProgressDialog();
                        ToastUtils.showErrorToast(SettingActivity.this);
                    }
                });
    }

    /**
     * Cancels the account on the server with the stored token and then signs out locally. With no
     * login present, it skips the request and runs only the local sign-out steps.
     */
    private void cancelAccount(){
        // This check must come first, so the getLoginData().getToken() call below is reached only
        // while a login is present.
        if(!LoginManager.isLoggedIn()){
            LoginManager.clearLoginInfo();
            updateAccountButtons();
            startActivity(MainActivity.newIntent(SettingActivity.this, MainActivity.TAB_USER_CENTER));
            return;
        }
        showProgressDialog();
        // The token string alone is the request body, created with the multipart/form-data media
        // type.
        ApiManager.getInstance().getApiService().cancelAccount(RequestBody.create(MediaType.parse("multipart/form-data"),LoginManager.getLoginData().getToken()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData>() {
                    @Override
                    public void call(ResultData resultData) {
                        handleResult(resultData);
                    }

                    public void handleResult(ResultData result){
                        dismissProgressDialog();
                        // Uses the same success rule and steps as logout. Code "0" clears the
                        // login, hides the buttons and opens the user-center tab; anything else
                        // leaves the account as it is and shows a message.
                        if(result != null && "0".equals(result.getCode())){
                            if(!TextUtils.isEmpty(result.getMessage())){
                                ToastUtils.showToast(SettingActivity.this,result.getMessage(),Toast.LENGTH_SHORT);
                            }
                            LoginManager.clearLoginInfo();
                            updateAccountButtons();
                            startActivity(MainActivity.newIntent(SettingActivity.this, MainActivity.TAB_USER_CENTER));
                        }else{
                            if(result != null && !TextUtils.isEmpty(result.getMessage())){
                                ToastUtils.showToast(SettingActivity.this,result.getMessage(),Toast.LENGTH_SHORT);
                            }else{
                                ToastUtils.showErrorToast(SettingActivity.this);
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e){
                        dismissProgressDialog();
                        ToastUtils.showErrorToast(SettingActivity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume instead of once in initViews, so the figure is current each
        // time the screen returns.
        cacheTv.setText(CacheUtils.getCacheSize(SettingActivity.this));
        // Keeps the two account buttons in step with a login or logout made on another screen.
        updateAccountButtons();
    }

    /**
     * Shows or hides the logout and account cancellation buttons, based on the current login
     * state.
     */
    private void updateAccountButtons() {
        if (LoginManager.isLoggedIn()) {
            logoutTv.setVisibility(View.VISIBLE);
            logCancelTv.setVisibility(View.VISIBLE);
        } else {
            logoutTv.setVisibility(View.GONE);
            logCancelTv.setVisibility(View.GONE);
        }
    }
}
