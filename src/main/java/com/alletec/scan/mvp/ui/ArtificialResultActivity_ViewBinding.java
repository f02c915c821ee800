/*
 * Connects ArtificialResultActivity's view fields to views under a root view and routes taps on
 * share_report_tv to the activity's onClick. The one-argument constructor uses the window's decor
 * view as that root. The two-argument constructor calls the parent binding first and then binds
 * each field; a missing view or a wrong type fails at once. unbind clears every field and the
 * button listener and then hands off to the parent. It may run only once per binding.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.widget.BlueCommentTitleView;

public class ArtificialResultActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private ArtificialResultActivity target;

  private View shareReportTvView;

  @UiThread
  public ArtificialResultActivity_ViewBinding(ArtificialResultActivity target) {
    // The decor view is the top of the window's hierarchy, so every view id in the layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArtificialResultActivity_ViewBinding(final ArtificialResultActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", BlueCommentTitleView.class);
    target.resultInfoTv = Utils.findRequiredViewAsType(source, R.id.result_info_tv, "field 'resultInfoTv'", TextView.class);
    target.resultIv = Utils.findRequiredViewAsType(source, R.id.result_iv, "field 'resultIv'", ImageView.class);
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'resultTv'", TextView.class);
    target.productInfoLl = Utils.findRequiredViewAsType(source, R.id.product_info_ll, "field 'productInfoLl'", LinearLayout.class);
    target.goodsCodeTv = Utils.findRequiredViewAsType(source, R.id.goods_code_tv, "field 'goodsCodeTv'", TextView.class);
    target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'companyNameTv'", TextView.class);
    // share_report_tv is the only clickable view here. It is fetched untyped and cast afterwards
    // so the reference can be kept in shareReportTvView for unbinding.
    view = Utils.findRequiredView(source, R.id.share_report_tv, "field 'shareReportTv' and method 'onClick'");
    target.shareReportTv = Utils.castView(view, R.id.share_report_tv, "field 'shareReportTv'", TextView.class);
    shareReportTvView = view;
    // The debouncing listener drops taps in quick succession, so one double tap cannot start the
    // next activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The fields bound after the button are independent of it; the order only matters in that any
    // missing id throws before the later fields are set.
    target.subtitleIv = Utils.findRequiredViewAsType(source, R.id.subtitle_iv, "field 'subtitleIv'", ImageView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
    target.fakeInfoLl = Utils.findRequiredViewAsType(source, R.id.fake_info_ll, "field 'fakeInfoLl'", LinearLayout.class);
    target.fakeInfoTv = Utils.findRequiredViewAsType(source, R.id.fake_info_tv, "field 'fakeInfoTv'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.undefinedLl = Utils.findRequiredViewAsType(source, R.id.undefined_ll, "field 'undefinedLl'", LinearLayout.class);
    target.recheckLl = Utils.findRequiredViewAsType(source, R.id.recheck_ll, "field 'recheckLl'", LinearLayout.class);
    target.shareLl = Utils.findRequiredViewAsType(source, R.id.share_ll, "field 'shareLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArtificialResultActivity target = this.target;
    // target doubles as the bound flag: once it is null, a repeated unbind throws instead of
    // running on an activity already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.resultInfoTv = null;
    target.resultIv = null;
    target.resultTv = null;
    target.productInfoLl = null;
    target.goodsCodeTv = null;
    target.goodsNameTv = null;
    target.companyNameTv = null;
    target.shareReportTv = null;
    target.subtitleIv = null;
    target.subtitleTv = null;
    target.fakeInfoLl = null;
    target.fakeInfoTv = null;
    target.scrollView = null;
    target.undefinedLl = null;
    target.recheckLl = null;
    target.shareLl = null;

    // Removing the listener keeps a later tap from calling onClick, which reads fields that are
    // now null.
    shareReportTvView.setOnClickListener(null);
    shareReportTvView = null;

    // The parent's unbind runs last, after this class's fields are cleared, mirroring the
    // constructor where the parent binds first.
    super.unbind();
  }
}
