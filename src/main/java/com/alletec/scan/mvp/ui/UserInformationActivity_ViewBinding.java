/*
 * Wires the user information screen's views and click handlers. The constructor looks up each
 * required view in the given source view, stores four of them in the activity's fields, and sends
 * clicks on the nickname text, password row, avatar edit button and back arrow to the activity's
 * single onClick. The one-argument constructor uses the window's decor view as the source. unbind
 * reverses this by clearing the fields and listeners, and a second unbind throws
 * IllegalStateException.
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

public class UserInformationActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private UserInformationActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can detach its listener.
   */
  private View viewNickTv;

  private View viewModifyPw;

  private View viewUserImgEdtBtn;

  private View viewBackArrowIv;

  @UiThread
  public UserInformationActivity_ViewBinding(UserInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInformationActivity_ViewBinding(final UserInformationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw IllegalStateException naming the field if the id is
    // not in the layout, so a layout change that drops an id fails at bind time.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
    target.titleBarRl = Utils.findRequiredViewAsType(source, R.id.title_bar_rl, "field 'titleBarRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.nick_tv, "field 'nickTv' and method 'onClick'");
    target.nickTv = Utils.castView(view, R.id.nick_tv, "field 'nickTv'", TextView.class);
    viewNickTv = view;
    // The debouncing listener ignores further clicks until the main loop re-enables it after the
    // first, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_pw, "method 'onClick'");
    viewModifyPw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_img_edt_btn, "method 'onClick'");
    viewUserImgEdtBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_arrow_iv, "method 'onClick'");
    viewBackArrowIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.titleBarRl = null;
    target.nickTv = null;
    target.phoneTv = null;

    viewNickTv.setOnClickListener(null);
    viewNickTv = null;
    viewModifyPw.setOnClickListener(null);
    viewModifyPw = null;
    viewUserImgEdtBtn.setOnClickListener(null);
    viewUserImgEdtBtn = null;
    viewBackArrowIv.setOnClickListener(null);
    viewBackArrowIv = null;

    // The base binding is cleared last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
