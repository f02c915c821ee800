/*
 * Looks up eleven views of a history row by id, casts each to its expected widget type and stores
 * it in the matching HistoryHolder field; unbind clears those same fields. No click listeners are
 * attached here, so clearing the fields is all that unbind has to undo.
 */
package com.alletec.scan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class HistoryAdapter$HistoryHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryHolder target;

  @UiThread
  public HistoryAdapter$HistoryHolder_ViewBinding(HistoryAdapter.HistoryHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // message names the field. A layout that no longer matches therefore fails when the holder is
    // created, not later during bind.
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
    target.proIv = Utils.findRequiredViewAsType(source, R.id.pro_iv, "field 'proIv'", ImageView.class);
    target.proNameTv = Utils.findRequiredViewAsType(source, R.id.pro_name_tv, "field 'proNameTv'", TextView.class);
    target.proNoTv = Utils.findRequiredViewAsType(source, R.id.pro_no_tv, "field 'proNoTv'", TextView.class);
    target.doubleIv = Utils.findRequiredViewAsType(source, R.id.double_iv, "field 'doubleIv'", ImageView.class);
    target.aiResultTv = Utils.findRequiredViewAsType(source, R.id.ai_result_tv, "field 'aiResultTv'", TextView.class);
    target.aiTimeTv = Utils.findRequiredViewAsType(source, R.id.ai_time_tv, "field 'aiTimeTv'", TextView.class);
    target.manualLl = Utils.findRequiredViewAsType(source, R.id.manual_ll, "field 'manualLl'", LinearLayout.class);
    target.aiLl = Utils.findRequiredViewAsType(source, R.id.ai_ll, "field 'aiLl'", LinearLayout.class);
    target.manualResultTv = Utils.findRequiredViewAsType(source, R.id.manual_result_tv, "field 'manualResultTv'", TextView.class);
    target.manualTimeTv = Utils.findRequiredViewAsType(source, R.id.manual_time_tv, "field 'manualTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryHolder target = this.target;
    // A second unbind finds the target already nulled and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.parentLl = null;
    target.proIv = null;
    target.proNameTv = null;
    target.proNoTv = null;
    target.doubleIv = null;
    target.aiResultTv = null;
    target.aiTimeTv = null;
    target.manualLl = null;
    target.aiLl = null;
    target.manualResultTv = null;
    target.manualTimeTv = null;
  }
}
