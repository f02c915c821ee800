/*
 * Finds the required custom tab host in the given view tree and assigns it to MainActivity, after
 * the parent binding has run; the one-argument constructor searches the window's decor view.
 * unbind nulls the field, then clears the parent's bindings, and throws if called twice.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.CustomTabHost;

public class MainActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabHost'", CustomTabHost.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;

    super.unbind();
  }
}
