/*
 * Binds NickNameActivity's name field and confirm view. Clicks on the confirm view and on the
 * delete icon go through debouncing listeners to the same onClick, which tells them apart by view
 * id. unbind clears these references, detaches both listeners and then delegates to the base
 * binding. A second call throws.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class NickNameActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private NickNameActivity target;

  private View sureView;

  private View delView;

  @UiThread
  public NickNameActivity_ViewBinding(NickNameActivity target) {
    // The window's decor view is the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NickNameActivity_ViewBinding(final NickNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    // The confirm view is both a field and a click target, so one lookup serves both. The delete
    // icon is click-only and gets no field, only delView for later detaching.
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onClick'");
    target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_iv, "method 'onClick'");
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NickNameActivity target = this.target;
    // Nulling target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.sureTv = null;

    // Removing both listeners drops their references to the old activity.
    sureView.setOnClickListener(null);
    sureView = null;
    delView.setOnClickListener(null);
    delView = null;

    super.unbind();
  }
}
