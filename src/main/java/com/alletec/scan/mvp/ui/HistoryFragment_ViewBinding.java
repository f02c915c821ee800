/*
 * Binds HistoryFragment's header views, list, empty view and top button to views found under the
 * fragment's root, and routes taps on topIv to target.onClick. There is no base binding, so unbind
 * alone clears every field and detaches the one listener. Calling unbind a second time throws
 * IllegalStateException.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alletec.scan.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  private View topIvView;

  @UiThread
  public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
    this.target = target;

    View view;
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'rightIv'", ImageView.class);
    target.historyRx = Utils.findRequiredViewAsType(source, R.id.history_xr, "field 'historyRx'", XRecyclerView.class);
    // These targets are plain View fields, so they are found without a type cast.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.headView = Utils.findRequiredView(source, R.id.head, "field 'headView'");
    target.lineView = Utils.findRequiredView(source, R.id.header_line_view, "field 'lineView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // topIv is both a field and a click source, so the raw view is kept in topIvView for unbind.
    view = Utils.findRequiredView(source, R.id.top_iv, "field 'topIv' and method 'onClick'");
    target.topIv = Utils.castView(view, R.id.top_iv, "field 'topIv'", ImageView.class);
    topIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind fail fast.
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.historyRx = null;
    target.statusBarView = null;
    target.headView = null;
    target.lineView = null;
    target.emptyView = null;
    target.topIv = null;

    // Removing the listener drops the anonymous instance that holds target.
    topIvView.setOnClickListener(null);
    topIvView = null;
  }
}
