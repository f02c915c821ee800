/*
 * Binds the base activity's shell views to its fields and wires the back and right icons to
 * baseOnClick; unbind undoes both. The one-argument constructor searches the window's decor view,
 * so views from the shell and from the inflated content stub can all be found.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class BaseFragmentActivity_ViewBinding implements Unbinder {
  private BaseFragmentActivity target;

  private View backView;

  private View rightView;

  @UiThread
  public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFragmentActivity_ViewBinding(final BaseFragmentActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent, so every screen must carry the shell
    // layout with these ids.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.headerLl = Utils.findRequiredViewAsType(source, R.id.comment_header, "field 'headerLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'baseOnClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    // The clickable views are kept so unbind can detach their listeners.
    backView = view;
    // A debouncing listener drops taps that arrive before the previous click has been handled, so
    // a double tap does not run baseOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.baseOnClick(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'baseOnClick'");
    target.rightIv = Utils.castView(view, R.id.right_iv, "field 'rightIv'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.baseOnClick(clicked);
      }
    });
    target.headerLineView = Utils.findRequiredView(source, R.id.header_line_view, "field 'headerLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragmentActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.headerLl = null;
    target.backIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.headerLineView = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // classes.
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
