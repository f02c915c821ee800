/*
 * Binds the preview screen's views into fields of a PhotoPreviewActivity and clears them again.
 * The one-argument constructor searches the window's decor view and hands off to the two-argument
 * one. That constructor lets the base binding run first, then looks up seven views by id, each
 * required and cast to its expected type. unbind works in the reverse order: it nulls this class's
 * fields first and calls the base unbind last, so it must run once, after construction.
 */
package com.lanbetec.galleryfinal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanbetec.galleryfinal.widget.GFViewPager;
import com.alletec.scan.R;
import com.alletec.scan.mvp.ui.BaseFragmentActivity_ViewBinding;

public class PhotoPreviewActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private PhotoPreviewActivity target;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
    // The decor view covers the whole window, so every id below must already be in the activity's
    // layout when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", RelativeLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
    target.mVpPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mVpPager'", GFViewPager.class);
    target.deleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'sureTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvIndicator = null;
    target.mVpPager = null;
    target.deleteTv = null;
    target.sureTv = null;

    super.unbind();
  }
}
