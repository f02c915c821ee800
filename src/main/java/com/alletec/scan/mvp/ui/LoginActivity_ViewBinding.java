/*
 * Connects LoginActivity's view fields to the views in a layout and routes taps on four views to
 * its onClick method. The constructor looks up each required view by id and casts it where the
 * activity keeps a field. It wraps each tap in a debouncing listener and keeps the four clickable
 * views here so unbind can detach their listeners. unbind clears the activity's fields, removes
 * the four listeners and then lets the parent binding clean up; a second call throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class LoginActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private LoginActivity target;

  private View clearPhoneView;

  private View loginView;

  private View registerView;

  private View forgetPwView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the window's decor view, so the activity's layout has to be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The parent binding for the base activity runs before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    // If no view has this id, findRequiredView throws, and this description names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.clear_phone_iv, "field 'clearPhoneIv' and method 'onClick'");
    target.clearPhoneIv = Utils.castView(view, R.id.clear_phone_iv, "field 'clearPhoneIv'", ImageView.class);
    clearPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pwEt = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pwEt'", EditText.class);
    target.switchPwCb = Utils.findRequiredViewAsType(source, R.id.switch_pw_cb, "field 'switchPwCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_tv, "field 'loginTv' and method 'onClick'");
    target.loginTv = Utils.castView(view, R.id.login_tv, "field 'loginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The register and forgot-password views only get a click listener; the activity keeps no
    // field for either.
    view = Utils.findRequiredView(source, R.id.go_register_tv, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pw_tv, "method 'onClick'");
    forgetPwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds the target already nulled and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.clearPhoneIv = null;
    target.pwEt = null;
    target.switchPwCb = null;
    target.loginTv = null;

    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPwView.setOnClickListener(null);
    forgetPwView = null;

    super.unbind();
  }
}
