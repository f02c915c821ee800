/*
 * Changes the account password. Three fields share one watcher, which enables submit only while
 * every entry is 6 to 18 characters long. On submit the new password must match its confirmation;
 * if it does, the current and new passwords are encrypted and sent, and the reply is handled on
 * the main thread. A reply with code "0" clears the stored login, opens the login screen and
 * closes this one. Other replies and errors show a toast and leave the form as it is.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.ModifyPwBean;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.EncryptUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 修改密码页面
 */
public class ModifyPwActivity extends BaseFragmentActivity {

    @BindView(R.id.current_pw_et)
    EditText currentPwEt;

    @BindView(R.id.new_pw_et)
    EditText newPwEt;

    @BindView(R.id.sure_pw_et)
    EditText surePwEt;

    @BindView(R.id.submit_tv)
    TextView submitTv;

    /**
     * One watcher instance serves all three fields, so an edit to any of them re-checks all three.
     */
    private PwTextWatcher pwTextWatcher;

    public static Intent newIntent(Context context) {
        return new Intent(context, ModifyPwActivity.class);
    }

    @Override
    protected void initViews() {
        pwTextWatcher = new PwTextWatcher();
        currentPwEt.addTextChangedListener(pwTextWatcher);
        newPwEt.addTextChangedListener(pwTextWatcher);
        surePwEt.addTextChangedListener(pwTextWatcher);
    }

    @OnClick(R.id.submit_tv)
    public void onClick(View v) {
        if (v.getId() == R.id.submit_tv) {
            String currentPw = currentPwEt.getText().toString();
            String newPw = newPwEt.getText().toString();
            String sureNewPw = surePwEt.getText().toString();
            // Lengths are already enforced by the button state; only equality is checked here. For
            // example, "abc123" and "abc1234" both enable submit, but the tap shows the mismatch
            // toast and sends nothing.
            if (newPw.equals(sureNewPw)) {
                showProgressDialog();
                // Both the current and the new password go out encrypted.
                ModifyPwBean bean =
                        new ModifyPwBean(EncryptUtil.encrypt(currentPw), EncryptUtil.encrypt(newPw));
                ApiManager.getInstance()
                        .getApiService()
                        .modifyPassword(bean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultData>() {
                            @Override public void call(ResultData result) {
                                dismissProgressDialog();
                                // Success needs only a reply with code "0"; unlike login, no data
                                // is required.
                                if (result == null || !"0".equals(result.getCode())) {
                                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                        ToastUtils.showToast(ModifyPwActivity.this, result.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showErrorToast(ModifyPwActivity.this);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(result.getMessage())) {
                                        ToastUtils.showToast(ModifyPwActivity.this, result.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    }

                                    // The stored login is cleared before the login screen opens,
                                    // so the user has to sign in again.
                                    LoginManager.clearLoginInfo();
                                    startActivity(LoginActivity.newIntent(ModifyPwActivity.this));
                                    finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            // Request errors dismiss the dialog and show the generic toast,
                            // without logging.
                            @Override public void call(Throwable throwable) {
                                dismissProgressDialog();
                                ToastUtils.showErrorToast(ModifyPwActivity.this);
                            }
                        });
            } else {
                ToastUtils.showToast(this, "新密码两次输入不一致！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.modify_pw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pw;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    private void updateSubmitButton() {
        String currentPw = currentPwEt.getText().toString();
        String newPw = newPwEt.getText().toString();
        String surePw = surePwEt.getText().toString();

        // Each of the three entries must be 6 to 18 characters. For example, a 5-character current
        // password keeps submit disabled even when the other two are valid.
        if (!TextUtils.isEmpty(currentPw)
                && !TextUtils.isEmpty(newPw)
                && !TextUtils.isEmpty(surePw)
                && currentPw.length() >= 6
                && currentPw.length() <= 18
                && newPw.length() >= 6
                && newPw.length() <= 18
                && surePw.length() >= 6
                && surePw.length() <= 18) {
            submitTv.setEnabled(true);
        } else {
            submitTv.setEnabled(false);
        }
    }

    /**
     * Only afterTextChanged does work, so the button is updated once per completed edit.
     */
    private class PwTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }
}
