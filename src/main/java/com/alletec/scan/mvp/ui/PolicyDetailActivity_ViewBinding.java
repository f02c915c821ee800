/*
 * Looks up the required title view under the given root, which defaults to the window's decor
 * view, and assigns it to PolicyDetailActivity. unbind clears that field before delegating to the
 * base binding, and it throws if the bindings were already cleared.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

public class PolicyDetailActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private PolicyDetailActivity target;

  @UiThread
  public PolicyDetailActivity_ViewBinding(PolicyDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PolicyDetailActivity_ViewBinding(PolicyDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no title_view or if that view is not a BlueCommentTitleView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
  }

  @Override
  public void unbind() {
    PolicyDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    super.unbind();
  }
}
