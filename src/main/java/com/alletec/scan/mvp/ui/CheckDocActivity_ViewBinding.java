/*
 * Looks up the two image views of a CheckDocActivity into its fields and wires its close button to
 * onClick through a debouncing listener. unbind clears the fields, detaches that listener and then
 * releases the parent binding.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class CheckDocActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private CheckDocActivity target;

  private View closeView;

  @UiThread
  public CheckDocActivity_ViewBinding(CheckDocActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckDocActivity_ViewBinding(final CheckDocActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.uploadImg = Utils.findRequiredViewAsType(source, R.id.upload_img, "field 'uploadImg'", ImageView.class);
    target.dataImg = Utils.findRequiredViewAsType(source, R.id.data_img, "field 'dataImg'", ImageView.class);
    // close_iv has a handler but no field, so its view is kept in closeView for unbind to detach.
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
    CheckDocActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadImg = null;
    target.dataImg = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
