/*
 * Connects a QueryResultActivity to its layout. After the base binding runs, the constructor
 * resolves each required view by id into the activity's fields and sends taps on the
 * take-photo-again view to the activity's onClick. unbind undoes this in reverse: it nulls the
 * fields, removes the listener and then calls the base unbind. The activity reference doubles as
 * the live flag, so a second unbind throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class QueryResultActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  /**
   * Non-null between construction and unbind, and the flag unbind checks.
   */
  private QueryResultActivity activity;

  /**
   * The retry view has no activity field, so this reference is unbind's only way to remove its
   * listener.
   */
  private View takePhotoAgainView;

  @UiThread
  public QueryResultActivity_ViewBinding(QueryResultActivity activity) {
    // The decor view is the search root, so the activity's content view must already be set when
    // this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public QueryResultActivity_ViewBinding(final QueryResultActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    // noResultLl and resultLl are bound as plain Views without a cast, unlike the typed lookups
    // that follow.
    activity.noResultLl = Utils.findRequiredView(source, R.id.query_no_result_ll, "field 'noResultLl'");
    activity.resultLl = Utils.findRequiredView(source, R.id.query_result_ll, "field 'resultLl'");
    // Throws if the id is missing under source or the view found is not of the named class.
    activity.noResultInfo1 = Utils.findRequiredViewAsType(source, R.id.no_result_info_1, "field 'noResultInfo1'", TextView.class);
    activity.productImg = Utils.findRequiredViewAsType(source, R.id.product_img, "field 'productImg'", ImageView.class);
    activity.productNameSpecTv = Utils.findRequiredViewAsType(source, R.id.product_name_spec_tv, "field 'productNameSpecTv'", TextView.class);
    activity.originImg = Utils.findRequiredViewAsType(source, R.id.origin_img, "field 'originImg'", ImageView.class);
    activity.uploadImg = Utils.findRequiredViewAsType(source, R.id.upload_img, "field 'uploadImg'", ImageView.class);
    activity.productCodeTv = Utils.findRequiredViewAsType(source, R.id.product_code_tv, "field 'productCodeTv'", TextView.class);
    activity.resultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'resultTv'", TextView.class);
    activity.productNameTv = Utils.findRequiredViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    activity.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    activity.scanCountTv = Utils.findRequiredViewAsType(source, R.id.scan_count_tv, "field 'scanCountTv'", TextView.class);
    activity.firstScanTimeTv = Utils.findRequiredViewAsType(source, R.id.first_scan_time_tv, "field 'firstScanTimeTv'", TextView.class);
    activity.reCameraLl = Utils.findRequiredViewAsType(source, R.id.re_camera_ll, "field 'reCameraLl'", LinearLayout.class);
    activity.rateTv = Utils.findRequiredViewAsType(source, R.id.rate_tv, "field 'rateTv'", TextView.class);
    activity.uploadScanImg = Utils.findRequiredViewAsType(source, R.id.upload_scan_img, "field 'uploadScanImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.take_photo_again_tv, "method 'onClick'");
    takePhotoAgainView = view;
    // Rapid repeat taps are filtered out before onClick receives the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QueryResultActivity activity = this.activity;
    // Calling unbind twice ends here with an exception.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.noResultLl = null;
    activity.resultLl = null;
    activity.noResultInfo1 = null;
    activity.productImg = null;
    activity.productNameSpecTv = null;
    activity.originImg = null;
    activity.uploadImg = null;
    activity.productCodeTv = null;
    activity.resultTv = null;
    activity.productNameTv = null;
    activity.companyTv = null;
    activity.scanCountTv = null;
    activity.firstScanTimeTv = null;
    activity.reCameraLl = null;
    activity.rateTv = null;
    activity.uploadScanImg = null;

    // Removing the listener releases the anonymous class that captures the activity.
    takePhotoAgainView.setOnClickListener(null);
    takePhotoAgainView = null;

    // The base unbind runs last, the reverse of the constructor order.
    super.unbind();
  }
}
