/*
 * Connects SettingActivity's five TextView fields to their layout views and sends taps on six
 * views to SettingActivity.onClick through DebouncingOnClickListener. logout_tv and logcancel_tv
 * are each both a bound field and a click target, so one lookup serves both uses. The other four
 * ids are click targets only. Each clickable view is kept in a field so that unbind can remove its
 * listener before dropping the reference.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class SettingActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private SettingActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; it is set to null afterwards.
   */
  private View logoutView;

  private View logCancelView;

  private View feedbackView;

  private View aboutUsView;

  private View clearCacheView;

  private View vagueView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the activity's decor view as the search root, so every id bound below must be in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // One local variable is reused for every lookup. Each result is stored in its own field before
    // the next lookup overwrites it.
    View view;
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.cacheTv = Utils.findRequiredViewAsType(source, R.id.cache_tv, "field 'cacheTv'", TextView.class);
    // A single lookup both fills logoutTv and gets the click listener. The description string
    // names both uses so a failure message points to each.
    view = Utils.findRequiredView(source, R.id.logout_tv, "field 'logoutTv' and method 'onClick'");
    target.logoutTv = Utils.castView(view, R.id.logout_tv, "field 'logoutTv'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vagueTv = Utils.findRequiredViewAsType(source, R.id.vague_tv, "field 'vagueTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logcancel_tv, "field 'logCancelTv' and method 'onClick'");
    target.logCancelTv = Utils.castView(view, R.id.logcancel_tv, "field 'logCancelTv'", TextView.class);
    logCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_view, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_view, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_ll, "method 'onClick'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vague_ll, "method 'onClick'");
    vagueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.cacheTv = null;
    target.logoutTv = null;
    target.vagueTv = null;
    target.logCancelTv = null;

    // Each listener is removed before its reference is dropped, so these views stop calling
    // target.onClick after unbinding.
    logoutView.setOnClickListener(null);
    logoutView = null;
    logCancelView.setOnClickListener(null);
    logCancelView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    vagueView.setOnClickListener(null);
    vagueView = null;

    // The parent's unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
