/*
 * Runs phone-number registration. Text watchers on the three fields keep the send-code and
 * register buttons enabled only when the inputs pass length checks. onClick sends either an
 * SMS-code request or the registration request through ApiManager's service, doing the work on an
 * IO thread and handling results on the main thread. A 60-second countdown relabels the send-code
 * button while a code is outstanding. That label doubles as state: both the phone watcher and the
 * click handler treat the button as available only while it reads the get_message string.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.alletec.scan.bean.RegisterBean;
import com.alletec.scan.bean.SendCodeBean;
import com.alletec.scan.util.EncryptUtil;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.data.ResultData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseFragmentActivity {

    @BindView(R.id.get_msg_tv)
    TextView getMsgTv;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.message_et)
    EditText msgEt;
    @BindView(R.id.pw_et)
    EditText pwEt;
    @BindView(R.id.register_tv)
    TextView registerTv;

    /**
     * Created once in initViews and reused: each accepted code request calls start, and onDestroy
     * cancels it so ticks stop touching views.
     */
    private SmsCountDownTimer countDownTimer;


    public static Intent newIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }


    @Override
    protected void initViews() {
        // 60000 ms in total with 1000 ms ticks, so the label counts down about once a second for a
        // minute.
        countDownTimer = new SmsCountDownTimer(60000, 1000);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only for an 11-character number while the label still
                // reads get_message. During a countdown the label holds the seconds text, so
                // typing cannot re-enable it early. Only the length is checked, not whether the
                // characters are digits.
                String phone = phoneEt.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 &&
                        getMsgTv.getText().toString().equals(getResources().getString(R.string.get_message))) {
                    getMsgTv.setEnabled(true);
                } else {
                    getMsgTv.setEnabled(false);
                }
                // The phone number also feeds the register-button rule, so this watcher ends by
                // re-evaluating it, as the other two do.
                updateRegisterButton();
            }
        });
        msgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });

        pwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.register);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @OnClick({R.id.get_msg_tv, R.id.register_tv, R.id.agreement_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_msg_tv:
                // Taps during a countdown do nothing, because the label no longer equals
                // get_message.
                if (getMsgTv.getText().toString().equals(getResources().getString(R.string.get_message))) {
                    showProgressDialog();
                    // The request runs on Schedulers.io and both callbacks run on the main thread,
                    // so they can touch views directly.
                    ApiManager.getInstance().getApiService().sendCode(new SendCodeBean(phoneEt.getText().toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResultData>() {
                                @Override
                                public void call(ResultData resultData) {
                                    handleResult(resultData);
                                }

                                private void handleResult(ResultData resultData) {
                                    // Both handlers dismiss the dialog before anything else, so it
                                    // closes on success, on failure and on error.
                                    dismissProgressDialog();
                                    // Success needs a non-null result whose code is exactly "0";
                                    // any other code, including null, counts as failure.
                                    if (resultData != null && "0".equals(resultData.getCode())) {
                                        if (!TextUtils.isEmpty(resultData.getMessage())) {
                                            ToastUtils.showToast(RegisterActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                        }
                                        // The countdown starts only after the server accepts the
                                        // request, so a failed request leaves the button usable at
                                        // once.
                                        countDownTimer.start();
                                    } else {
                                        // A failure shows the server's message when there is one,
                                        // otherwise the generic error toast.
                                        if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                                            ToastUtils.showToast(RegisterActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showErrorToast(RegisterActivity.this);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                private void handleError(Throwable throwable) {
                                    // Network or parsing errors land here, with no detail shown to
                                    // the user.
                                    dismissProgressDialog();
                                    ToastUtils.showErrorToast(RegisterActivity.this);
                                }
                            });
                }
                break;
            case R.id.register_tv:
                // No field checks happen here; registerTv being disabled by updateRegisterButton is the
                // only gate. Only the password goes through EncryptUtil; phone and code are sent
                // as typed.
                final RegisterBean bean = new RegisterBean(phoneEt.getText().toString(), msgEt.getText().toString(),
                        EncryptUtil.encrypt(pwEt.getText().toString()));
                showProgressDialog();
                // The bean is built before the dialog and request, so the fields are read at tap
                // time and later edits do not change what is sent.
                ApiManager.getInstance().getApiService().register(bean).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultData>() {
                            @Override
                            public void call(ResultData resultData) {
                                handleResult(resultData);
                            }

                            private void handleResult(ResultData resultData) {
                                dismissProgressDialog();
                                // The same success rule as the code request: non-null, with code
                                // exactly "0".
                                if (resultData != null && "0".equals(resultData.getCode())) {
                                    if (!TextUtils.isEmpty(resultData.getMessage())) {
                                        ToastUtils.showToast(RegisterActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                    // On success the user goes to LoginActivity, and this screen
                                    // finishes so back does not return to the filled form.
                                    startActivity(LoginActivity.newIntent(RegisterActivity.this));
                                    finish();
                                } else {
                                    if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                                        ToastUtils.showToast(RegisterActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showErrorToast(RegisterActivity.this);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable throwable) {
                                dismissProgressDialog();
                                ToastUtils.showErrorToast(RegisterActivity.this);
                            }
                        });
                break;
            case R.id.agreement_tv:
                // Opens PrivacyActivity, passing the user_agreement_ string.
                startActivity(PrivacyActivity.newIntent(this, getString(R.string.user_agreement_)));
                break;
        }
    }

    // enables the register button only when phone, code and password are all valid
    private void updateRegisterButton() {
        String phone = phoneEt.getText().toString();
        String msg = msgEt.getText().toString();
        String pw = pwEt.getText().toString();
        // Valid means a phone of exactly 11 characters, a code of exactly 6 and a password of 6 to
        // 18 inclusive. For example, a 5-character password keeps the button disabled and an
        // 18-character one enables it.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(msg) &&
                !TextUtils.isEmpty(pw) && phone.length() == 11 &&
                msg.length() == 6 && pw.length() >= 6 && pw.length() <= 18) {
            registerTv.setEnabled(true);
        } else {
            registerTv.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls, which would otherwise set text
            // on the views of a destroyed activity.
            countDownTimer.cancel();
        }
    }

    /**
     * An inner class, so its callbacks reach the activity's views and the outer countDownTimer
     * field.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restoring the get_message label is what lets both the click handler and the phone
            // watcher work again.
            getMsgTv.setText(getResources().getString(R.string.get_message));
            // Re-enabled only if the phone text is now 11 characters, matching the watcher's rule.
            if (phoneEt.getText().length() == 11) {
                getMsgTv.setEnabled(true);
            } else {
                getMsgTv.setEnabled(false);
            }
            // countDownTimer is this same timer, which has already run out at this point.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45800 ms left shows 45.
            getMsgTv.setText(millisUntilFinished / 1000 + "s后重新获取");
            // The first tick after start is what disables the button; later ticks find it already
            // off.
            if (getMsgTv.isEnabled()) {
                getMsgTv.setEnabled(false);
            }
        }
    }
}
