/*
 * Wires the close button of a CheckWayActivity to its onClick through a debouncing listener and
 * binds no fields. unbind therefore only detaches that listener before releasing the parent
 * binding. Calling unbind twice throws, because the first call clears target.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class CheckWayActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private CheckWayActivity target;

  private View closeView;

  @UiThread
  public CheckWayActivity_ViewBinding(CheckWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckWayActivity_ViewBinding(final CheckWayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails at bind time if close_iv is not found under the source view.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CheckWayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
