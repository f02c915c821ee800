/*
 * Binds QueryInfoWhyActivity's explanation image and attaches a debouncing click listener on the
 * close icon that forwards to the activity's onClick. The close icon has no field of its own, so
 * closeView holds it only so that unbind can detach the listener. unbind then clears the image
 * field and delegates to the base binding, throwing if already cleared.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class QueryInfoWhyActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private QueryInfoWhyActivity target;

  private View closeView;

  @UiThread
  public QueryInfoWhyActivity_ViewBinding(QueryInfoWhyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryInfoWhyActivity_ViewBinding(final QueryInfoWhyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.infoWhyIv = Utils.findRequiredViewAsType(source, R.id.query_info_why_iv, "field 'infoWhyIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QueryInfoWhyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoWhyIv = null;

    // Removing the listener drops its reference to the old activity.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
