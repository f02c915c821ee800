/*
 * Binds ModifyPwActivity's three password fields and its submit text view from the given root
 * view. Clicks on the submit view go through a debouncing listener to the activity's onClick. The
 * one-argument constructor uses the window's decor view as the root. unbind releases the same
 * fields and the listener, and it may run only once.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class ModifyPwActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private ModifyPwActivity target;

  private View submitView;

  @UiThread
  public ModifyPwActivity_ViewBinding(ModifyPwActivity target) {
    // The lookups search the whole window, so the activity's content must already be set, or the
    // required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwActivity_ViewBinding(final ModifyPwActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.currentPwEt = Utils.findRequiredViewAsType(source, R.id.current_pw_et, "field 'currentPwEt'", EditText.class);
    target.newPwEt = Utils.findRequiredViewAsType(source, R.id.new_pw_et, "field 'newPwEt'", EditText.class);
    target.surePwEt = Utils.findRequiredViewAsType(source, R.id.sure_pw_et, "field 'surePwEt'", EditText.class);
    // One lookup serves both the field and the click handler. submitView keeps the view so that
    // unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onClick'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPwActivity target = this.target;
    // target is read and nulled before anything else, so a second unbind fails here instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPwEt = null;
    target.newPwEt = null;
    target.surePwEt = null;
    target.submitTv = null;

    // Detaching the listener drops the anonymous class's reference to the old activity.
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
