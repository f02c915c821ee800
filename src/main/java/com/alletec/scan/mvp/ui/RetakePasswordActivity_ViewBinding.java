/*
 * Binds RetakePasswordActivity's five annotated fields to views in the layout and routes clicks on
 * the code and confirm views to its onClick, in the form of a ButterKnife generated binding. It
 * extends the base activity's binding, so super binds that class's views before these fields and
 * unbinds them after these are cleared. unbind clears the fields and the click listeners and may
 * be called only once.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class RetakePasswordActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private RetakePasswordActivity target;

  private View getMsgTvView;

  private View sureTvView;

  @UiThread
  public RetakePasswordActivity_ViewBinding(RetakePasswordActivity target) {
    // With no explicit source the window's decor view is searched, so the content view must
    // already be set when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetakePasswordActivity_ViewBinding(final RetakePasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.msgEt = Utils.findRequiredViewAsType(source, R.id.message_et, "field 'msgEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.get_msg_tv, "field 'getMsgTv' and method 'onClick'");
    target.getMsgTv = Utils.castView(view, R.id.get_msg_tv, "field 'getMsgTv'", TextView.class);
    // Kept so unbind can remove the listener later.
    getMsgTvView = view;
    // DebouncingOnClickListener ignores a click delivered before the main thread re-enables
    // clicks, so two fast taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwEt = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pwEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onClick'");
    target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RetakePasswordActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.msgEt = null;
    target.getMsgTv = null;
    target.pwEt = null;
    target.sureTv = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // listener classes.
    getMsgTvView.setOnClickListener(null);
    getMsgTvView = null;
    sureTvView.setOnClickListener(null);
    sureTvView = null;

    super.unbind();
  }
}
