/*
 * Binds HistoryBigPicActivity's image and parent layout fields and routes taps on close_iv to
 * target.onClick. The constructor fills the fields after the base binding. unbind clears those
 * fields, detaches the close listener, then clears the base bindings.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class HistoryBigPicActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private HistoryBigPicActivity target;

  private View closeIvView;

  @UiThread
  public HistoryBigPicActivity_ViewBinding(HistoryBigPicActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryBigPicActivity_ViewBinding(final HistoryBigPicActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.picIv = Utils.findRequiredViewAsType(source, R.id.pic_iv, "field 'picIv'", ImageView.class);
    target.parentRl = Utils.findRequiredViewAsType(source, R.id.parent_rl, "field 'parentRl'", RelativeLayout.class);
    // close_iv gets no field, only a click listener, so the view is kept in closeIvView for unbind
    // to detach.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryBigPicActivity target = this.target;
    // A second unbind throws, because target has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picIv = null;
    target.parentRl = null;

    closeIvView.setOnClickListener(null);
    closeIvView = null;

    // The base bindings are cleared after this class's own.
    super.unbind();
  }
}
