/*
 * Shows the signed-in user's photo and nickname, or a default image and a login prompt, and routes
 * taps on its rows to other screens. The profile is read again from LoginManager in every
 * onResume, so coming back from login or from the profile screen shows current data. All taps
 * share one onClick that branches on the view id.
 */
package com.alletec.scan.mvp.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.data.LoginData;

public class UserCenterFragment extends BaseFragment {
  @BindView(R.id.phone_number_tv) TextView phoneNumberTv;
  @BindView(R.id.user_name_tv) TextView userNameTv;
  @BindView(R.id.user_img) ImageView userImg;

  @Override protected int getLayoutId() {
    return R.layout.fragment_user_center;
  }

  /**
   * Left empty; the view fields come from the annotated bindings.
   */
  @Override protected void initViews(View view) {

  }

  @Override protected void initListeners() {

  }

  @Override protected void initData() {

  }

  @OnClick({ R.id.user_info_ll, R.id.user_name_tv, R.id.user_img, R.id.private_service,
      R.id.business_ll, R.id.service_phone_ll, R.id.setting_ll }) public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.user_info_ll:
        // Signed-in users go to their profile, others to login.
        if (LoginManager.isLoggedIn()) {
          startActivity(UserInformationActivity.createIntent(context));
        } else {
          startActivity(LoginActivity.newIntent(context));
        }
        break;
      case R.id.user_name_tv:
        // Tapping the name only acts when signed out.
        if (!LoginManager.isLoggedIn()) {
          startActivity(LoginActivity.newIntent(context));
        }
        break;
      // The photo is wired for clicks but does nothing here.
      case R.id.user_img:
        break;
      case R.id.private_service:
        startActivity(PrivacyActivity.newIntent(context, getString(R.string.private_service)));
        break;
      case R.id.business_ll:
        intent = BusinessCooperationActivity.getStartIntent(context);
        startActivity(intent);
        break;
      case R.id.service_phone_ll:
        intent = new Intent(Intent.ACTION_DIAL);
        // Dials whatever number phoneNumberTv shows; ACTION_DIAL opens the dialer without placing
        // the call.
        Uri data = Uri.parse("tel:" + phoneNumberTv.getText().toString());
        intent.setData(data);
        startActivity(intent);
        break;
      case R.id.setting_ll:
        startActivity(SettingActivity.newIntent(context));
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    refreshUserInfo();
  }

  private void refreshUserInfo() {
    // Both branches set the photo and the name, so a logout between resumes resets them.
    if (LoginManager.isLoggedIn()) {
      LoginData loginData = LoginManager.getLoginData();
      ImageLoader.loadImage(context, loginData.getPhoto(), userImg);
      userNameTv.setText(loginData.getNickname());
    } else {
      ImageLoader.loadDrawable(context, R.drawable.user_img, userImg);
      userNameTv.setText(getResources().getString(R.string.click_for_login));
    }
  }
}
