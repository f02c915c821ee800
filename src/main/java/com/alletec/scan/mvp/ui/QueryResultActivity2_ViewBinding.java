/*
 * Connects a QueryResultActivity2 to its inflated layout. The constructor first lets the base
 * binding run. It then looks up each required view by resource id, stores it in the activity's
 * fields, and sends clicks on four views to the activity's single onClick method. unbind reverses
 * this: it clears the activity's fields, removes the listeners and then hands off to the base
 * unbind. The activity reference is the only record that the binding is live, so unbind can run
 * once and a second call throws.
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
import com.alletec.scan.widget.BlueCommentTitleView;

public class QueryResultActivity2_ViewBinding extends BaseFragmentActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind checks it for null to detect a repeated call.
   */
  private QueryResultActivity2 activity;

  /**
   * Kept so unbind can still remove the click listener after the activity's shareReportTv field,
   * which points at the same view, has been nulled.
   */
  private View shareReportView;

  private View takePhotoAgainView;

  private View queryInfoView;

  private View scanSkillView;

  @UiThread
  public QueryResultActivity2_ViewBinding(QueryResultActivity2 activity) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window and the content view must already be set, or the required lookups fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public QueryResultActivity2_ViewBinding(final QueryResultActivity2 activity, View source) {
    // The base binding runs before any of this class's fields are bound.
    super(activity, source);

    this.activity = activity;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted string only describes the target in that error.
    activity.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    // This view is both a field and a click target, so it is found once and then cast rather than
    // searched for twice.
    view = Utils.findRequiredView(source, R.id.share_report_tv, "field 'shareReportTv' and method 'onClick'");
    activity.shareReportTv = Utils.castView(view, R.id.share_report_tv, "field 'shareReportTv'", TextView.class);
    shareReportView = view;
    // The debouncing listener drops rapid repeat taps; onClick receives the tapped view and must
    // tell the four click targets apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_again_tv, "field 'takePhotoTv' and method 'onClick'");
    activity.takePhotoTv = Utils.castView(view, R.id.take_photo_again_tv, "field 'takePhotoTv'", TextView.class);
    takePhotoAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // Looked up without a type, so the field stays a plain View.
    activity.cutOffRuleView = Utils.findRequiredView(source, R.id.cut_off_rule_view, "field 'cutOffRuleView'");
    activity.goodsCodeTv = Utils.findRequiredViewAsType(source, R.id.goods_code_tv, "field 'goodsCodeTv'", TextView.class);
    activity.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    activity.companyNameTv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'companyNameTv'", TextView.class);
    activity.defaultPpkIv = Utils.findRequiredViewAsType(source, R.id.default_ppk_iv, "field 'defaultPpkIv'", ImageView.class);
    activity.resultIv = Utils.findRequiredViewAsType(source, R.id.result_iv, "field 'resultIv'", ImageView.class);
    activity.resultLl = Utils.findRequiredViewAsType(source, R.id.result_ll, "field 'resultLl'", LinearLayout.class);
    activity.resultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'resultTv'", TextView.class);
    activity.queryTimesTv = Utils.findRequiredViewAsType(source, R.id.query_times_tv, "field 'queryTimesTv'", TextView.class);
    activity.firstTimeTv = Utils.findRequiredViewAsType(source, R.id.first_time_tv, "field 'firstTimeTv'", TextView.class);
    activity.ynbyLl = Utils.findRequiredViewAsType(source, R.id.ynby_ll, "field 'ynbyLl'", LinearLayout.class);
    activity.resultYnbyIv = Utils.findRequiredViewAsType(source, R.id.result_ynby_iv, "field 'resultYnbyIv'", ImageView.class);
    activity.resultYnbyTv = Utils.findRequiredViewAsType(source, R.id.result_ynby_tv, "field 'resultYnbyTv'", TextView.class);
    activity.queryTimesYnbyTv = Utils.findRequiredViewAsType(source, R.id.query_times_ynby_tv, "field 'queryTimesYnbyTv'", TextView.class);
    activity.insuranceLl = Utils.findRequiredViewAsType(source, R.id.insurance_ll, "field 'insuranceLl'", LinearLayout.class);
    activity.dialogLl = Utils.findRequiredViewAsType(source, R.id.dialog_ll, "field 'dialogLl'", LinearLayout.class);
    activity.resultInfoTv = Utils.findRequiredViewAsType(source, R.id.result_info_tv, "field 'resultInfoTv'", TextView.class);
    activity.policyView = Utils.findRequiredView(source, R.id.policy_view, "field 'policyView'");
    activity.fakeInfoIv = Utils.findRequiredViewAsType(source, R.id.fake_info_iv, "field 'fakeInfoIv'", ImageView.class);
    activity.productDetailLl = Utils.findRequiredViewAsType(source, R.id.product_detail_ll, "field 'productDetailLl'", LinearLayout.class);
    activity.productLl = Utils.findRequiredViewAsType(source, R.id.product_ll, "field 'productLl'", LinearLayout.class);
    // query_info_iv and scan_skill_iv have no activity field, so the binding's own references are
    // the only handles unbind has on them.
    view = Utils.findRequiredView(source, R.id.query_info_iv, "method 'onClick'");
    queryInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_skill_iv, "method 'onClick'");
    scanSkillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QueryResultActivity2 activity = this.activity;
    // A second unbind fails here, before it reaches listener fields that are already null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding counts as unbound even if a later step throws.
    this.activity = null;

    activity.titleView = null;
    activity.shareReportTv = null;
    activity.takePhotoTv = null;
    activity.cutOffRuleView = null;
    activity.goodsCodeTv = null;
    activity.goodsNameTv = null;
    activity.companyNameTv = null;
    activity.defaultPpkIv = null;
    activity.resultIv = null;
    activity.resultLl = null;
    activity.resultTv = null;
    activity.queryTimesTv = null;
    activity.firstTimeTv = null;
    activity.ynbyLl = null;
    activity.resultYnbyIv = null;
    activity.resultYnbyTv = null;
    activity.queryTimesYnbyTv = null;
    activity.insuranceLl = null;
    activity.dialogLl = null;
    activity.resultInfoTv = null;
    activity.policyView = null;
    activity.fakeInfoIv = null;
    activity.productDetailLl = null;
    activity.productLl = null;

    // Removing each listener releases the anonymous class that captured the activity, so a view
    // that outlives the binding does not keep the activity reachable.
    shareReportView.setOnClickListener(null);
    shareReportView = null;
    takePhotoAgainView.setOnClickListener(null);
    takePhotoAgainView = null;
    queryInfoView.setOnClickListener(null);
    queryInfoView = null;
    scanSkillView.setOnClickListener(null);
    scanSkillView = null;

    // The base class unbinds last, the reverse of the constructor, where it binds first.
    super.unbind();
  }
}
