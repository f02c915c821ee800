/*
 * Binds FeedbackActivity's picture list, type list, phone and feedback inputs, counter text,
 * upload-picture row and submit text to the matching views under the source root, and sends clicks
 * on the row and the submit text to target.onClick. The constructor fills the fields after the
 * base binding has done its own. unbind undoes this in reverse: it clears this activity's fields,
 * detaches both listeners, then lets the base class clear its bindings. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.alletec.scan.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class FeedbackActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private FeedbackActivity target;

  private View submitTvView;

  private View upPicLlView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.picListRv = Utils.findRequiredViewAsType(source, R.id.pic_list_rv, "field 'picListRv'", RecyclerView.class);
    // The view is fetched once and then cast, because the same view is both a field and a click
    // source; keeping it in upPicLlView lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.up_pic_ll, "field 'upPicLl' and method 'onClick'");
    target.upPicLl = Utils.castView(view, R.id.up_pic_ll, "field 'upPicLl'", LinearLayout.class);
    upPicLlView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one's
    // reset is posted back, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.typeRv = Utils.findRequiredViewAsType(source, R.id.type_rv, "field 'typeRv'", RecyclerView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onClick'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    submitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.feedbackEt = Utils.findRequiredViewAsType(source, R.id.feedback_et, "field 'feedbackEt'", EditText.class);
    target.feedbackCountTv = Utils.findRequiredViewAsType(source, R.id.feedback_count_tv, "field 'feedbackCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Nulling target first makes any later unbind fail fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picListRv = null;
    target.upPicLl = null;
    target.typeRv = null;
    target.phoneEt = null;
    target.submitTv = null;
    target.feedbackEt = null;
    target.feedbackCountTv = null;

    // Removing the listeners drops the anonymous instances that hold the final target reference.
    upPicLlView.setOnClickListener(null);
    upPicLlView = null;
    submitTvView.setOnClickListener(null);
    submitTvView = null;

    // The base bindings are cleared last, after this subclass's own fields.
    super.unbind();
  }
}
