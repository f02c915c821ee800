/*
 * Connects a RegisterActivity to its layout. After the base binding runs, the constructor fills
 * the five input and button fields and sends taps on the send-code, register and agreement views
 * to the activity's single onClick, which tells them apart by id. unbind clears the fields and the
 * three listeners, then calls the base unbind, and it throws if called twice.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class RegisterActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private RegisterActivity activity;

  /**
   * Kept so unbind can detach listeners after the matching activity fields are nulled;
   * agreementView has no activity field at all.
   */
  private View getMsgView;

  private View registerView;

  private View agreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity activity) {
    // The decor view is the search root, so the content view must be set before this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    // Found once and then cast, because this view is both the getMsgTv field and a click target.
    view = Utils.findRequiredView(source, R.id.get_msg_tv, "field 'getMsgTv' and method 'onClick'");
    activity.getMsgTv = Utils.castView(view, R.id.get_msg_tv, "field 'getMsgTv'", TextView.class);
    getMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // Each typed lookup throws if the id is missing or the view is not an EditText.
    activity.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    activity.msgEt = Utils.findRequiredViewAsType(source, R.id.message_et, "field 'msgEt'", EditText.class);
    activity.pwEt = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pwEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_tv, "field 'registerTv' and method 'onClick'");
    activity.registerTv = Utils.castView(view, R.id.register_tv, "field 'registerTv'", TextView.class);
    registerView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not reach onClick
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_tv, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity activity = this.activity;
    // A repeated unbind fails here.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.getMsgTv = null;
    activity.phoneEt = null;
    activity.msgEt = null;
    activity.pwEt = null;
    activity.registerTv = null;

    // Removing the listeners releases the anonymous classes that capture the activity.
    getMsgView.setOnClickListener(null);
    getMsgView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    // The base unbind runs last, the reverse of the constructor.
    super.unbind();
  }
}
