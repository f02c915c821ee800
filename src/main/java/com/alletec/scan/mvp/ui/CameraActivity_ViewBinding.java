/*
 * Binds a CameraActivity's views into its fields and sends clicks on five controls to its single
 * onClick method, then reverses all of it in unbind. The constructor must run on the UI thread
 * after the layout is set, because every lookup here fails on a missing id. The parent binding is
 * set up first through super. The five saved View fields exist only so that unbind can detach the
 * listeners attached here.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.camera.CameraView;
import com.alletec.scan.widget.BlueCommentTitleView;

public class CameraActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private CameraActivity target;

  private View lightButtonView;

  private View takePhotoButtonView;

  private View confirmButtonView;

  private View cancelButtonView;

  private View scanCloseView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is absent, so a layout
    // without light_button fails here at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.light_button, "field 'lightButton' and method 'onClick'");
    target.lightButton = Utils.castView(view, R.id.light_button, "field 'lightButton'", ImageView.class);
    lightButtonView = view;
    // The debouncing listener keeps rapid repeat taps from each reaching onClick. All five
    // clickable controls share target.onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.take_photo_button, "field 'takePhotoBtn' and method 'onClick'");
    target.takePhotoBtn = Utils.castView(view, R.id.take_photo_button, "field 'takePhotoBtn'", ImageView.class);
    takePhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ppkLogoIv = Utils.findRequiredViewAsType(source, R.id.ppk_logo_iv, "field 'ppkLogoIv'", ImageView.class);
    target.confirmRl = Utils.findRequiredViewAsType(source, R.id.confirm_rl, "field 'confirmRl'", RelativeLayout.class);
    target.takePhotoRl = Utils.findRequiredViewAsType(source, R.id.take_photo_rl, "field 'takePhotoRl'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    target.takePicInfoTv = Utils.findRequiredViewAsType(source, R.id.take_pic_info_tv, "field 'takePicInfoTv'", TextView.class);
    // Confirm, cancel and close get click handlers but no activity field, so the view kept here is
    // the only way unbind can reach them again.
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onClick'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_close_iv, "method 'onClick'");
    scanCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here; a binding can be undone
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they stop holding the view tree once the activity is
    // done with it.
    target.lightButton = null;
    target.cameraView = null;
    target.cropView = null;
    target.takePhotoBtn = null;
    target.ppkLogoIv = null;
    target.confirmRl = null;
    target.takePhotoRl = null;
    target.titleView = null;
    target.takePicInfoTv = null;

    lightButtonView.setOnClickListener(null);
    lightButtonView = null;
    takePhotoButtonView.setOnClickListener(null);
    takePhotoButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    scanCloseView.setOnClickListener(null);
    scanCloseView = null;

    // Parent fields are released last, after this class has cleared its own.
    super.unbind();
  }
}
