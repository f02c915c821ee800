/*
 * Fragment tab host that tells one optional listener each time it is attached to a window, so
 * callers can act once the view is attached.
 */
package com.alletec.scan.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class CustomTabHost extends FragmentTabHost {
    private OnAttachedListener listener;

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener runs after the parent's attach handling has finished; nothing happens while
        // no listener is set.
        if (listener != null) listener.onAttached();
    }

    public void setListener(OnAttachedListener listener) {
        this.listener = listener;
    }

    public interface OnAttachedListener{
        void onAttached();
    }
}
