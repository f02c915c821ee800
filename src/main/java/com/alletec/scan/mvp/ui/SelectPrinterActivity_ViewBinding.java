/*
 * Connects SelectPrinterActivity's recyclerView field to the R.id.rv view and sets it back to null
 * on unbind. The one-argument constructor searches the activity's decor view. unbind may run only
 * once: a second call finds target null and throws IllegalStateException.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.alletec.scan.R;

public class SelectPrinterActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private SelectPrinterActivity target;

  @UiThread
  public SelectPrinterActivity_ViewBinding(SelectPrinterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPrinterActivity_ViewBinding(SelectPrinterActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectPrinterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
