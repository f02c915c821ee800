/*
 * Binds LoadingActivity's loading image field to its view after the base binding has run. unbind
 * clears that field and then the base bindings; a second call throws IllegalStateException.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.alletec.scan.R;

public class LoadingActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private LoadingActivity target;

  @UiThread
  public LoadingActivity_ViewBinding(LoadingActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails if loading_iv is absent from the layout or is not an ImageView.
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'loadingIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingIv = null;

    // The base bindings are cleared after this class's own field.
    super.unbind();
  }
}
