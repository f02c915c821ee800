/*
 * Connects BarcodeScanActivity's view fields to views found under a root view, by default the
 * window's decor view. It sets up no click listeners, so binding only assigns fields, and unbind
 * only nulls them before calling the parent's unbind. The class is final, and unbind may run only
 * once per binding.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alletec.scan.R;

public final class BarcodeScanActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private BarcodeScanActivity target;

  @UiThread
  public BarcodeScanActivity_ViewBinding(BarcodeScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeScanActivity_ViewBinding(BarcodeScanActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // layout change fails at bind time rather than on first use.
    target.flashInfoTv = Utils.findRequiredViewAsType(source, R.id.flash_info_tv, "field 'flashInfoTv'", TextView.class);
    target.imgSwitchFlash = Utils.findRequiredViewAsType(source, R.id.img_switchflash, "field 'imgSwitchFlash'", ImageView.class);
    target.takePhotoRl = Utils.findRequiredViewAsType(source, R.id.take_photo_rl, "field 'takePhotoRl'", RelativeLayout.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    target.scanInfoTv = Utils.findRequiredViewAsType(source, R.id.scan_info_tv, "field 'scanInfoTv'", TextView.class);
    // mainFragmentView, upLoadingView and upLoadingLayout are bound as plain View, so their type
    // is not checked and any view with that id fits.
    target.mainFragmentView = Utils.findRequiredView(source, R.id.main_fl_layout, "field 'mainFragmentView'");
    target.upLoadingView = Utils.findRequiredView(source, R.id.up_loading_view, "field 'upLoadingView'");
    target.loadingGifImg = Utils.findRequiredViewAsType(source, R.id.loading_gif_img, "field 'loadingGifImg'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressTv'", TextView.class);
    target.upLoadingLayout = Utils.findRequiredView(source, R.id.up_loading_layout, "field 'upLoadingLayout'");
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'loadingIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    BarcodeScanActivity target = this.target;
    // A null target means unbind has already run, and calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With no listeners to detach, nulling the fields is all that is needed so the activity stops
    // referring to views after unbinding.
    target.flashInfoTv = null;
    target.imgSwitchFlash = null;
    target.takePhotoRl = null;
    target.imgCancel = null;
    target.scanInfoTv = null;
    target.mainFragmentView = null;
    target.upLoadingView = null;
    target.loadingGifImg = null;
    target.progressBar = null;
    target.progressTv = null;
    target.upLoadingLayout = null;
    target.loadingIv = null;

    // The parent unbind runs last, after this class's fields are cleared, mirroring the
    // constructor where the parent binds first.
    super.unbind();
  }
}
