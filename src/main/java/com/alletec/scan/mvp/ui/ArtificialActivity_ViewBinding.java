/*
 * Connects ArtificialActivity's view fields to views found under a root view and sends taps on the
 * check_tv view to the activity's onClick. The one-argument constructor uses the window's decor
 * view as that root. The two-argument constructor lets the parent binding bind its own views first
 * and then fills this activity's fields. unbind undoes this and may run only once per binding.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

public class ArtificialActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private ArtificialActivity target;

  private View checkTvView;

  @UiThread
  public ArtificialActivity_ViewBinding(ArtificialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArtificialActivity_ViewBinding(final ArtificialActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressTv'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    target.checkBg = Utils.findRequiredViewAsType(source, R.id.check_bg, "field 'checkBg'", ImageView.class);
    target.checkInfoTv = Utils.findRequiredViewAsType(source, R.id.check_info_tv, "field 'checkInfoTv'", TextView.class);
    // check_tv is looked up untyped and then cast, so the same reference can be stored in
    // checkTvView and its listener detached in unbind.
    view = Utils.findRequiredView(source, R.id.check_tv, "field 'checkTv' and method 'onClick'");
    target.checkTv = Utils.castView(view, R.id.check_tv, "field 'checkTv'", TextView.class);
    checkTvView = view;
    // The debouncing listener ignores taps that follow too quickly, so one double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ArtificialActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.progressTv = null;
    target.titleView = null;
    target.checkBg = null;
    target.checkInfoTv = null;
    target.checkTv = null;

    // Detaching the listener keeps a later tap from calling onClick on an activity whose fields
    // are now null.
    checkTvView.setOnClickListener(null);
    checkTvView = null;

    super.unbind();
  }
}
