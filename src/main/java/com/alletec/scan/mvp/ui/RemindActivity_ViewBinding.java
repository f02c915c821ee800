/*
 * Connects RemindActivity to its layout. It finds the title view and stores it on the activity,
 * and it routes debounced clicks on take_pic_tv to the activity's onClick. unbind undoes both and
 * may be called only once.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

public class RemindActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private RemindActivity target;

  private View takePicView;

  @UiThread
  public RemindActivity_ViewBinding(RemindActivity target) {
    // Uses the window's decor view as the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindActivity_ViewBinding(final RemindActivity target, View source) {
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.take_pic_tv, "method 'onClick'");
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    RemindActivity target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    takePicView.setOnClickListener(null);
    takePicView = null;

    super.unbind();
  }
}
