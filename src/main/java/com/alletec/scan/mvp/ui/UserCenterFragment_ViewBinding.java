/*
 * Binds UserCenterFragment's three view fields and attaches debounced click listeners to seven
 * views, all forwarding to the fragment's single onClick. Unlike the activity bindings it
 * implements Unbinder directly, with no base binding, so whoever creates it must call unbind when
 * the fragment's view goes away. Each clickable view is also held here so its listener can be
 * removed later.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null marks the bindings as already cleared.
   */
  private UserCenterFragment target;

  /**
   * One reference per clickable view, held only for unbind; user_info_ll, private_service,
   * business_ll, service_phone_ll and setting_ll are not fields on the fragment.
   */
  private View userNameView;

  private View userImgView;

  private View userInfoView;

  private View privateServiceView;

  private View businessView;

  private View servicePhoneView;

  private View settingView;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    // There is no one-argument constructor; source is the fragment's inflated view and must
    // contain every id below, or the lookup throws.
    this.target = target;

    View view;
    target.phoneNumberTv = Utils.findRequiredViewAsType(source, R.id.phone_number_tv, "field 'phoneNumberTv'", TextView.class);
    // user_name_tv and user_img are both stored fields and click targets, so each is found once
    // and then cast to its class.
    view = Utils.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv' and method 'onClick'");
    target.userNameTv = Utils.castView(view, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_img, "field 'userImg' and method 'onClick'");
    target.userImg = Utils.castView(view, R.id.user_img, "field 'userImg'", ImageView.class);
    userImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining rows are click targets only and are not assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.user_info_ll, "method 'onClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_service, "method 'onClick'");
    privateServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.business_ll, "method 'onClick'");
    businessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_phone_ll, "method 'onClick'");
    servicePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ll, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberTv = null;
    target.userNameTv = null;
    target.userImg = null;

    // Removing the listeners drops the anonymous objects' reference to the fragment, so the views
    // no longer keep it reachable.
    userNameView.setOnClickListener(null);
    userNameView = null;
    userImgView.setOnClickListener(null);
    userImgView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    privateServiceView.setOnClickListener(null);
    privateServiceView = null;
    businessView.setOnClickListener(null);
    businessView = null;
    servicePhoneView.setOnClickListener(null);
    servicePhoneView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
