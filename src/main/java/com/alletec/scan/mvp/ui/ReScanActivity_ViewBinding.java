/*
 * Connects a ReScanActivity to its layout. The constructor lets the base binding run, stores the
 * title bar in titleRl, and sends taps on the back and scan-again views to onClick, which tells
 * them apart by id. unbind clears the field and both listeners before calling the base unbind, and
 * it throws if called a second time.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class ReScanActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  /**
   * Non-null until unbind, which uses it to detect a repeated call.
   */
  private ReScanActivity activity;

  /**
   * Neither click view has an activity field, so these two references are what unbind uses to
   * detach their listeners.
   */
  private View titleBackView;

  private View scanAgainView;

  @UiThread
  public ReScanActivity_ViewBinding(ReScanActivity activity) {
    // Searches the whole decor view, so the content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ReScanActivity_ViewBinding(final ReScanActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    activity.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    titleBackView = view;
    // The debouncing listener drops quick repeat taps, for example a double tap on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_again_tv, "method 'onClick'");
    scanAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReScanActivity activity = this.activity;
    // Reached on a second unbind.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.titleRl = null;

    // Removing the listeners drops the anonymous classes holding the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    scanAgainView.setOnClickListener(null);
    scanAgainView = null;

    super.unbind();
  }
}
