/*
 * Binds UpdateVersionActivity's six views onto its fields and forwards taps on the update-now and
 * update-later views to its onClick. The later view is both a field and a click target, so it is
 * looked up once and then cast. unbind clears the fields, detaches both listeners and then runs
 * the base unbind; calling it twice throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class UpdateVersionActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private UpdateVersionActivity target;

  /**
   * Kept so unbind can detach the listeners; the update-now view has no field on the activity.
   */
  private View updateLaterView;

  private View updateNowView;

  @UiThread
  public UpdateVersionActivity_ViewBinding(UpdateVersionActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateVersionActivity_ViewBinding(final UpdateVersionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.updateInfoTv = Utils.findRequiredViewAsType(source, R.id.update_info_tv, "field 'updateInfoTv'", TextView.class);
    // Looked up once as a plain view for the listener, then cast to TextView; castView throws if
    // the type does not match.
    view = Utils.findRequiredView(source, R.id.update_later_tv, "field 'updateLaterTv' and method 'onClick'");
    target.updateLaterTv = Utils.castView(view, R.id.update_later_tv, "field 'updateLaterTv'", TextView.class);
    updateLaterView = view;
    // Debounced, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressLl = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLl'", LinearLayout.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.button_ll, "field 'bottomLl'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_now_tv, "method 'onClick'");
    updateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateVersionActivity target = this.target;
    // A second unbind fails here before touching the cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateInfoTv = null;
    target.updateLaterTv = null;
    target.progressLl = null;
    target.bottomLl = null;
    target.progressBar = null;
    target.progressTv = null;

    updateLaterView.setOnClickListener(null);
    updateLaterView = null;
    updateNowView.setOnClickListener(null);
    updateNowView = null;

    super.unbind();
  }
}
