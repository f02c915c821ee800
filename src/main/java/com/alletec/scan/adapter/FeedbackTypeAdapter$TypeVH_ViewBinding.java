/*
 * Wires the type row's TextView into the holder and routes its clicks, debounced, to the holder's
 * onClick; unbind undoes both steps and may run only once per binding.
 */
package com.alletec.scan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class FeedbackTypeAdapter$TypeVH_ViewBinding implements Unbinder {
  private FeedbackTypeAdapter.TypeVH target;

  private View typeTvView;

  @UiThread
  public FeedbackTypeAdapter$TypeVH_ViewBinding(final FeedbackTypeAdapter.TypeVH target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks type_tv. The text names the field and the method that need the
    // view, for the error message.
    view = Utils.findRequiredView(source, R.id.type_tv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.type_tv, "field 'typeTv'", TextView.class);
    typeTvView = view;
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
    FeedbackTypeAdapter.TypeVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTv = null;

    // The saved view reference lets unbind detach the click listener after the target field has
    // been cleared.
    typeTvView.setOnClickListener(null);
    typeTvView = null;
  }
}
