/*
 * Connects a BlueCommentTitleView's fields to views looked up in a source view, and routes clicks
 * on the back and right icons to the view's onClick through debouncing listeners. The binding
 * keeps the target and both clickable views, so unbind can null the fields and detach the
 * listeners. unbind works once and throws when called again.
 */
package com.alletec.scan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class BlueCommentTitleView_ViewBinding implements Unbinder {
    private BlueCommentTitleView target;

    private View rightIvView;
    private View titleBackIvView;

    @UiThread
    public BlueCommentTitleView_ViewBinding(BlueCommentTitleView target) {
        // Uses the target itself as the view tree that is searched.
        this(target, target);
    }

    @UiThread
    public BlueCommentTitleView_ViewBinding(final BlueCommentTitleView target, View source) {
        this.target = target;
        View view;

        // findRequiredView fails with an error naming this field and method when the id is missing
        // from the source tree.
        view = Utils.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
        target.rightIv = Utils.castView(view, R.id.right_iv, "field 'rightIv'", ImageView.class);
        // Kept so unbind can remove the click listener later.
        rightIvView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before doClick forwards them
        // to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'titleBackIv' and method 'onClick'");
        target.titleBackIv = Utils.castView(view, R.id.title_back_iv, "field 'titleBackIv'", ImageView.class);
        titleBackIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BlueCommentTitleView target = this.target;
        // A second unbind finds the target already cleared and throws instead of failing on the
        // nulled views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The stored target is cleared first, so the binding no longer holds the view.
        this.target = null;

        target.rightIv = null;
        target.titleTv = null;
        target.titleBackIv = null;

        // Removing the listeners drops the anonymous classes that still reference the target.
        rightIvView.setOnClickListener(null);
        rightIvView = null;
        titleBackIvView.setOnClickListener(null);
        titleBackIvView = null;

    }
}
