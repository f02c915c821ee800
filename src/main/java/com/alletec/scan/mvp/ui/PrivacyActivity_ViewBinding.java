/*
 * Binds PrivacyActivity's required parent container from the given root, by default the window's
 * decor view, so the activity can place its WebView in it. unbind nulls the field and then lets
 * the base binding release its own. A repeated call throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.alletec.scan.R;

public class PrivacyActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private PrivacyActivity target;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    super(target, source);

    this.target = target;

    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLl = null;

    super.unbind();
  }
}
