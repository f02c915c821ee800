/*
 * Both tap listeners are debouncing wrappers that forward to onClick, and the recheck and
 * retake-photo views are held here only so unbind can remove those listeners; the activity keeps
 * no field for them. The one-argument constructor searches the window's decor view, and a lookup
 * that finds no view throws with the given description. unbind nulls the two fields, detaches both
 * listeners, then hands over to the parent binding.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

/**
 * Binds the title view and bottom bar, and sends clicks on two buttons to the activity's onClick
 * method.
 */
public class MaybeFakeResultActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private MaybeFakeResultActivity target;

  private View recheckView;

  private View takePhotoAgainView;

  @UiThread
  public MaybeFakeResultActivity_ViewBinding(MaybeFakeResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaybeFakeResultActivity_ViewBinding(final MaybeFakeResultActivity target, View source) {
    // The parent binding runs before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.recheck_tv, "method 'onClick'");
    recheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_again_tv, "method 'onClick'");
    takePhotoAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MaybeFakeResultActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.bottomLl = null;

    recheckView.setOnClickListener(null);
    recheckView = null;
    takePhotoAgainView.setOnClickListener(null);
    takePhotoAgainView = null;

    super.unbind();
  }
}
