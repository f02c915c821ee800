/*
 * Binds InspectionFragment's animation image field and routes taps on scan_iv to target.onClick.
 * unbind clears that field and detaches the listener; a second call throws IllegalStateException.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class InspectionFragment_ViewBinding implements Unbinder {
  private InspectionFragment target;

  private View scanIvView;

  @UiThread
  public InspectionFragment_ViewBinding(final InspectionFragment target, View source) {
    this.target = target;

    View view;
    target.scanGifIv = Utils.findRequiredViewAsType(source, R.id.scan_gif_iv, "field 'scanGifIv'", ImageView.class);
    // scan_iv has no field, only a click handler, so the view is kept in scanIvView for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.scan_iv, "method 'onClick'");
    scanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InspectionFragment target = this.target;
    // target is already null after the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanGifIv = null;

    // Detaching drops the anonymous listener that holds target.
    scanIvView.setOnClickListener(null);
    scanIvView = null;
  }
}
