/*
 * Connects ReportInfoActivity to its layout. It looks up seven views and stores them in the
 * activity's fields. It also gives up_pic_ll, title_back_iv and submit_tv debounced click
 * listeners that all call the activity's onClick, and it keeps each clickable view here. unbind
 * clears the activity fields and removes the listeners, then releases the base binding. It fails
 * if called a second time.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class ReportInfoActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private ReportInfoActivity target;

  /**
   * Each clickable view is held only so unbind can detach the listener set in the constructor.
   */
  private View upPicLlView;

  private View titleBackView;

  private View submitView;

  @UiThread
  public ReportInfoActivity_ViewBinding(ReportInfoActivity target) {
    // The window's decor view is the root searched for every view below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportInfoActivity_ViewBinding(final ReportInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    View view;
    // up_pic_ll is both a field and a click target. It is found once, cast to LinearLayout for the
    // field, and also given a listener.
    view = Utils.findRequiredView(source, R.id.up_pic_ll, "field 'upPicLl' and method 'onClick'");
    target.upPicLl = Utils.castView(view, R.id.up_pic_ll, "field 'upPicLl'", LinearLayout.class);
    upPicLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.picListRv = Utils.findRequiredViewAsType(source, R.id.pic_list_rv, "field 'picListRv'", RecyclerView.class);
    target.reportEt = Utils.findRequiredViewAsType(source, R.id.report_et, "field 'reportEt'", EditText.class);
    target.reportCountTv = Utils.findRequiredViewAsType(source, R.id.report_count_tv, "field 'reportCountTv'", TextView.class);
    target.shopNameEt = Utils.findRequiredViewAsType(source, R.id.shop_name_et, "field 'shopNameEt'", EditText.class);
    target.contactEt = Utils.findRequiredViewAsType(source, R.id.contact_et, "field 'contactEt'", EditText.class);
    // The back and submit views are not stored on the activity; only their click listeners are
    // set.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_tv, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    ReportInfoActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRl = null;
    target.upPicLl = null;
    target.picListRv = null;
    target.reportEt = null;
    target.reportCountTv = null;
    target.shopNameEt = null;
    target.contactEt = null;

    upPicLlView.setOnClickListener(null);
    upPicLlView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base binding is released last, after this class's own references.
    super.unbind();
  }
}
