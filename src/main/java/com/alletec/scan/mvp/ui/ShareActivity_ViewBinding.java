/*
 * Binds ShareActivity's layout. Three views are looked up and stored on the activity, and five
 * clickable containers get listeners that all forward to the activity's single onClick, which
 * tells them apart by view id. Every lookup is required, so the layout must already be in place
 * when this is constructed. unbind reverses the work and then lets the base binding clear its own
 * part; calling it twice throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.CertificateView;

public class ShareActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  /**
   * Held until unbind, which nulls it; a null value marks the bindings as already cleared.
   */
  private ShareActivity target;

  /**
   * Kept only so unbind can remove the listener later; these clickable views are not stored on the
   * activity.
   */
  private View parentContentView;

  private View shareWeiboView;

  private View shareWxView;

  private View shareWxzoneView;

  private View shareQqView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    // The base binding runs first, so its views and listeners exist before this class adds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class; the quoted text names the member in that error.
    target.certificateView = Utils.findRequiredViewAsType(source, R.id.certificate_view, "field 'certificateView'", CertificateView.class);
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.or_code_iv, "field 'qrCodeIv'", ImageView.class);
    target.shareImgLl = Utils.findRequiredViewAsType(source, R.id.share_img_ll, "field 'shareImgLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.parent_content, "method 'onClick'");
    parentContentView = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo_ll, "method 'onClick'");
    shareWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wx_ll, "method 'onClick'");
    shareWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wxzone_ll, "method 'onClick'");
    shareWxzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq_ll, "method 'onClick'");
    shareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind fails here instead of dereferencing the view fields that were nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.certificateView = null;
    target.qrCodeIv = null;
    target.shareImgLl = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity through the anonymous listeners.
    parentContentView.setOnClickListener(null);
    parentContentView = null;
    shareWeiboView.setOnClickListener(null);
    shareWeiboView = null;
    shareWxView.setOnClickListener(null);
    shareWxView = null;
    shareWxzoneView.setOnClickListener(null);
    shareWxzoneView = null;
    shareQqView.setOnClickListener(null);
    shareQqView = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
