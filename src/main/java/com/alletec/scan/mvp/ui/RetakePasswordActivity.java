/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, then submits the code with a new password. Three text watchers re-run the enable rules on
 * every edit. The code button's label doubles as state: it is compared with the get_message string
 * to tell whether a countdown is running, since onTick replaces that label and onFinish restores
 * it. Tapping the code button calls sendCode and, on a result code of "0", starts a 60-second
 * ResendCountdownTimer. Submitting encrypts the password with EncryptUtil, calls retakePassword
 * and, on success, opens LoginActivity and finishes this screen.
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
import com.alletec.scan.bean.RetakePwBean;
import com.alletec.scan.bean.SendCodeBean;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.EncryptUtil;
import com.alletec.scan.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RetakePasswordActivity extends BaseFragmentActivity {
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.message_et)
    EditText msgEt;
    @BindView(R.id.get_msg_tv)
    TextView getMsgTv;
    @BindView(R.id.pw_et)
    EditText pwEt;
    @BindView(R.id.sure_tv)
    TextView sureTv;

    /**
     * Created in initViews but started only after sendCode succeeds; cancelled in onDestroy so its
     * callbacks stop touching views of a finished activity.
     */
    private ResendCountdownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retake_pw;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, RetakePasswordActivity.class);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        // 60000 ms in total with a 1000 ms tick; onTick divides the remaining time by 1000 with
        // integer truncation, so a tick with 59400 ms left shows 59.
        countDownTimer = new ResendCountdownTimer(60000, 1000);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code button only for an 11-character phone and only while its label
                // equals get_message, so typing during a countdown cannot re-enable it early.
                String phone = phoneEt.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 &&
                        getMsgTv.getText().toString().equals(getResources().getString(R.string.get_message))) {
                    getMsgTv.setEnabled(true);
                } else {
                    getMsgTv.setEnabled(false);
                }

                // The phone also takes part in the confirm rule, so that button is re-checked on
                // each phone edit too.
                updateSureButton();
            }
        });
        msgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the code or the password can only change the confirm button's state.
                updateSureButton();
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
                updateSureButton();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.retake_pw);
    }

    /**
     * Enables the confirm button only when the phone has exactly 11 characters, the code exactly
     * 6, and the password 6 to 18 inclusive.
     */
    private void updateSureButton() {
        String phone = phoneEt.getText().toString();
        String msg = msgEt.getText().toString();
        String pw = pwEt.getText().toString();
        // All three rules must hold at once: an 11-digit phone and a 6-digit code with a
        // 19-character password still leave the button disabled, because the upper bound is 18.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(pw)
                && phone.length() == 11 && msg.length() == 6
                && pw.length() >= 6 && pw.length() <= 18) {
            sureTv.setEnabled(true);
        } else {
            sureTv.setEnabled(false);
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.get_msg_tv, R.id.sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_msg_tv:
                // Taps are ignored while the label shows a countdown, so a second code cannot be
                // requested before onFinish restores get_message.
                if (getMsgTv.getText().toString().equals(getResources().getString(R.string.get_message))) {
                    showProgressDialog();
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, because the callbacks dismiss the dialog, show toasts and start the
                    // timer; the Subscription is passed to setSubscription.
                    setSubscription(ApiManager.getInstance().getService().sendCode(new SendCodeBean(phoneEt.getText().toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    // The raw Action1 receives Object, so the value is cast to
                                    // ResultData before it is handled.
                                    handleResult((ResultData) o);
                                }

                                public void handleResult(ResultData resultData) {
                                    dismissProgressDialog();
                                    // Only a non-null result whose code is the string "0" counts
                                    // as success; any other code, or a null result, falls through
                                    // to the error branch.
                                    if (resultData != null && "0".equals(resultData.getCode())) { // 成功
                                        if (!TextUtils.isEmpty(resultData.getMessage())) {
                                            ToastUtils.show(RetakePasswordActivity.this, resultData.getMessage(),
                                                    Toast.LENGTH_SHORT);
                                        }
                                        // The countdown starts only after the server accepts the
                                        // request, so a failed send leaves the button usable at
                                        // once.
                                        countDownTimer.start();
                                    } else {
                                        // A server message is preferred; if there is none, or the
                                        // result is null, a generic error toast is shown instead.
                                        if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) { // 有错误信息返回
                                            ToastUtils.show(RetakePasswordActivity.this, resultData.getMessage(),
                                                    Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showError(RetakePasswordActivity.this);
                                        }
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable throwable) {
                                    // Errors signalled by the Observable arrive here instead of in
                                    // handleResult; the dialog is dismissed on both paths so it
                                    // does not stay up.
                                    dismissProgressDialog();
                                    ToastUtils.showError(RetakePasswordActivity.this);
                                }
                            }));
                }
                break;
            case R.id.sure_tv:
                // Only the password goes through EncryptUtil.encrypt; the phone and code are sent
                // as typed.
                RetakePwBean retakePwBean = new RetakePwBean(phoneEt.getText().toString(),
                        msgEt.getText().toString(), EncryptUtil.encrypt(pwEt.getText().toString()));
                showProgressDialog();
                // Uses the same threading and the same "0" success rule as the sendCode request
                // above.
                ApiManager.getInstance().getService().retakePassword(retakePwBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handleResult((ResultData) o);
                            }

                            public void handleResult(ResultData resultData) {
                                dismissProgressDialog();
                                if (resultData != null && "0".equals(resultData.getCode())) { // 成功
                                    if (!TextUtils.isEmpty(resultData.getMessage())) {
                                        ToastUtils.show(RetakePasswordActivity.this, resultData.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    }
                                    // On success the login screen is opened and this one is
                                    // finished, so Back does not return to the reset form.
                                    startActivity(LoginActivity.newIntent(RetakePasswordActivity.this));
                                    finish();
                                } else {
                                    if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) { // 有错误信息返回
                                        ToastUtils.show(RetakePasswordActivity.this, resultData.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showError(RetakePasswordActivity.this);
                                    }
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable throwable) {
                                dismissProgressDialog();
                                ToastUtils.showError(RetakePasswordActivity.this);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops pending ticks, so onTick and onFinish do not run after the activity
            // is gone.
            countDownTimer.cancel();
        }
    }

    /**
     * An inner class, so it reads the activity's views and its countDownTimer field directly.
     */
    private class ResendCountdownTimer extends CountDownTimer {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the idle label that the phone watcher and onClick compare against, then
            // re-enables the button only if the phone still has 11 characters.
            getMsgTv.setText(getResources().getString(R.string.get_message));
            if (phoneEt.getText().length() == 11) {
                getMsgTv.setEnabled(true);
            } else {
                getMsgTv.setEnabled(false);
            }
            if (countDownTimer != null)
                countDownTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getMsgTv.setText(millisUntilFinished / 1000 + "s后重新获取");
            // Keeps the button disabled for the whole countdown, even if the phone watcher had
            // enabled it before the label changed.
            if (getMsgTv.isEnabled()) {
                getMsgTv.setEnabled(false);
            }
        }
    }
}
