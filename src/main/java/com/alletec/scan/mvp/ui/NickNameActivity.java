/*
 * Lets the user edit their nickname. The current name arrives as an intent extra and is pre-filled
 * into a length-filtered field. A text watcher enables the confirm button only while the counted
 * length is between 4 and 16. Confirming posts the new name to the API service off the main
 * thread. Back on the main thread, it either shows an error or stores the returned nickname in the
 * locally saved login data and closes the screen. A delete icon clears the field.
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
import com.alletec.scan.bean.NickBean;
import com.alletec.scan.util.CharLengthFilter;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.data.ResultData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Desc 修改昵称页面.
 */

public class NickNameActivity extends BaseFragmentActivity {

    /**
     * Intent key shared by newIntent and initBeforeViews, so both must use the same string.
     */
    private static final String EXTRA_USER_NAME = "user_name";

    @BindView(R.id.name_et) EditText nameEt;
    @BindView(R.id.sure_tv) TextView sureTv;

    /**
     * Kept as a field so the watcher can ask the same filter instance for extraLength.
     */
    private CharLengthFilter nameFilter;

    private String userName;

    public static Intent newIntent(Context context, String userName) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        return intent;
    }

    @Override protected String getTitleText() {
        return getString(R.string.nick_name);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override protected boolean hasTitleBar() {
        return true;
    }

    @Override protected void initData() {

    }

    @Override protected void initViews() {
        // The same 16 is the upper bound the watcher checks when enabling the button.
        nameFilter = new CharLengthFilter(16);
        nameEt.setFilters(new CharLengthFilter[]{nameFilter});

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable editable) {
                // The counted length is the character count plus the filter's extraLength. For
                // example, 3 characters with an extraLength of 2 count as 5, which lies in 4..16
                // and enables the button. An empty field always disables it.
                String newTxt = nameEt.getText().toString();
                if (!TextUtils.isEmpty(newTxt)) {
                    int extraLength = nameFilter.extraLength(newTxt);
                    int length = newTxt.length() + extraLength;
                    if (length >= 4 && length <= 16) {
                        sureTv.setEnabled(true);
                    } else {
                        sureTv.setEnabled(false);
                    }
                } else {
                    sureTv.setEnabled(false);
                }
            }
        });

        // Filling the field after the watcher is attached makes the watcher run on the initial
        // name, so the button state matches it from the start. The selection then puts the cursor
        // after the last character.
        nameEt.setText(userName);
        nameEt.setSelection(nameEt.getText().toString().length());
    }

    @Override protected void initBeforeViews() {
        if (getIntent() != null) {
            // userName is what initViews later puts into the field.
            userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        }
    }

    @OnClick({R.id.sure_tv, R.id.del_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_tv:
                showProgressDialog();
                // The request runs on the io scheduler, and its result is delivered on the main
                // thread, where the handlers touch dialogs, toasts and the activity.
                ApiManager.getInstance().getApiService().modifyNickName(new NickBean(nameEt.getText().toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultData<LoginData>>() {
                            @Override public void call(ResultData<LoginData> loginDataResultData) {
                                handleResult(loginDataResultData);
                            }

                            private void handleResult(ResultData<LoginData> loginDataResultData) {
                                dismissProgressDialog();
                                // A response counts as success only when it is non-null, carries
                                // data and has code "0". On failure, the server's message is shown
                                // if present; otherwise a generic error is shown.
                                if (loginDataResultData == null || loginDataResultData.getData() == null
                                        || !"0".equals(loginDataResultData.getCode())) {
                                    // 失敗.
                                    if (loginDataResultData != null
                                            && !TextUtils.isEmpty(loginDataResultData.getMessage())) {
                                        ToastUtils.show(NickNameActivity.this
                                                , loginDataResultData.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showError(NickNameActivity.this);
                                    }
                                    return;
                                }

                                if (!TextUtils.isEmpty(loginDataResultData.getMessage())) {
                                    // 成功返回提示语.
                                    ToastUtils.show(NickNameActivity.this
                                            , loginDataResultData.getMessage(), Toast.LENGTH_SHORT);
                                }
                                // Only a non-empty returned nickname overwrites the stored one.
                                // Otherwise the local login data is saved back unchanged before
                                // the screen finishes.
                                LoginData localLoginData = LoginManager.getLoginData();
                                String newNickName = loginDataResultData.getData().getNickname();
                                if (!TextUtils.isEmpty(newNickName)) {
                                    localLoginData.setNickname(newNickName);
                                }
                                LoginManager.saveLoginData(localLoginData);
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable throwable) {
                                // Any error from the request stream ends here: the dialog closes
                                // and a generic error toast is shown.
                                dismissProgressDialog();
                                ToastUtils.showError(NickNameActivity.this);
                            }
                        });
                break;
            case R.id.del_iv:
                // Clearing the text triggers the watcher, which disables the confirm button.
                nameEt.setText("");
                break;
        }
    }
}
