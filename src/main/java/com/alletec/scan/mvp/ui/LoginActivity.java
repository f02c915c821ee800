/*
 * Runs the phone-and-password sign-in screen. Text watchers on both fields keep the login button
 * enabled only while the input has the required lengths, and a checkbox switches the password
 * between masked and plain text. Tapping login posts the phone number with the encrypted password.
 * The request runs on the IO scheduler and its reply is handled on the main thread, where a
 * successful reply is stored through LoginManager and the screen closes. Other taps clear the
 * phone field or open the register and password-recovery screens, and a public static flag is true
 * from onCreate until onDestroy.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.LoginBean;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.EncryptUtil;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseFragmentActivity {

    @BindView(R.id.phone_et)
    EditText phoneEt;

    @BindView(R.id.clear_phone_iv)
    ImageView clearPhoneIv;

    @BindView(R.id.pw_et)
    EditText pwEt;

    @BindView(R.id.switch_pw_cb)
    CheckBox switchPwCb;

    @BindView(R.id.login_tv)
    TextView loginTv;

    public static boolean isAlive = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.isAlive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginActivity.isAlive = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Both fields call updateLoginButton after every edit, so the button always matches the
        // current text of both fields. This includes text changed in code, such as by the clear
        // button.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        pwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        switchPwCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    pwEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // After each toggle the cursor is placed after the last character. An empty field
                // has no position to restore and is skipped.
                String pw = pwEt.getText().toString();
                if (!TextUtils.isEmpty(pw)) {
                    pwEt.setSelection(pw.length());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Enables login only for a phone of exactly 11 characters and a password of 6 to 18
     * characters, counted as typed. For example, a 10-character phone or a 19-character password
     * keeps the button disabled. The characters themselves are not checked to be digits.
     */
    private void updateLoginButton() {
        String phone = phoneEt.getText().toString();
        String pw = pwEt.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pw)
                && phone.length() == 11 && pw.length() >= 6 && pw.length() <= 18) {
            loginTv.setEnabled(true);
        } else {
            loginTv.setEnabled(false);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        // Besides reporting that a title bar is shown, this gives the inherited back button 13 dp
        // of top and bottom padding and a close icon. These take effect whenever the base class
        // calls this method.
        backIv.setPadding(0, DensityUtil.dp2px(this, 13.0F), 0, DensityUtil.dp2px(this, 13.0F));
        backIv.setImageResource(R.drawable.left_close_icon);
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login);
    }

    @OnClick({R.id.login_tv, R.id.go_register_tv, R.id.forget_pw_tv, R.id.clear_phone_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_phone_iv:
                // Emptying the field fires the phone watcher, which then disables the login
                // button.
                phoneEt.setText("");
                break;

            case R.id.login_tv:
                // The dialog is dismissed first in both the result callback and the error
                // callback.
                showProgressDialog();

                // Only the password is encrypted before sending; the phone number goes as typed.
                LoginBean bean = new LoginBean(phoneEt.getText().toString(),
                        EncryptUtil.encrypt(pwEt.getText().toString()));
                ApiManager.getInstance().getApiService().login(bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultData<LoginData>>() {
                            @Override
                            public void call(ResultData<LoginData> result) {
                                dismissProgressDialog();
                                // A reply counts as success only when it exists, carries data and
                                // has code "0". Anything else shows the server message if there is
                                // one, otherwise the generic error toast.
                                if (result == null || result.getData() == null || !"0".equals(result.getCode())) {
                                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                        ToastUtils.showToast(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showErrorToast(LoginActivity.this);
                                    }
                                } else {
                                    // On success a non-empty server message is still shown, before
                                    // the login data is stored and the screen closes.
                                    if (!TextUtils.isEmpty(result.getMessage())) {
                                        ToastUtils.showToast(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                    LoginManager.saveLoginData(result.getData());

                                    finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgressDialog();
                                LogUtil.error("error: " + throwable.getMessage());
                                ToastUtils.showErrorToast(LoginActivity.this);
                            }
                        });
                break;

            case R.id.go_register_tv:
                // Registration opens on top without finishing this screen, so going back returns
                // here; the same holds for password recovery.
                startActivity(RegisterActivity.newIntent(this));
                break;

            case R.id.forget_pw_tv:
                startActivity(RetakePasswordActivity.newIntent(this));
                break;

        }
    }

}
