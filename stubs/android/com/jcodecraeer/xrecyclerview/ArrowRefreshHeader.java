/*
 * Stands in for com.jcodecraeer:xrecyclerview's ArrowRefreshHeader, which no registry serves.
 * Own code, written from the app's callers (XRecyclerView, widget/HistoryHeader): the pull-to-refresh
 * row whose visible height follows the finger, with the states the subclass reads and overrides.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    private static final String[] STATE_TEXTS = {"下拉刷新", "松开刷新", "正在刷新...", "刷新完成"};

    /** The full height of the header content; pulling past it arms the refresh. */
    public int mMeasuredHeight;
    private TextView mStateText;
    private int mState = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This stub builds the header from a single text view, whereas the library's header also
        // shows an arrow and a progress indicator.
        mStateText = new TextView(context);
        mStateText.setGravity(Gravity.CENTER);
        mStateText.setText(STATE_TEXTS[STATE_NORMAL]);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mStateText.setPadding(0, padding, 0, padding);
        mStateText.measure(0, 0);
        mMeasuredHeight = mStateText.getMeasuredHeight();
        addView(mStateText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setProgressStyle(int style) {
        // this header draws its state as text, there is no progress indicator to style
    }

    public void setState(int state) {
        if (state == mState) return;
        if (state == STATE_REFRESHING) smoothScrollTo(mMeasuredHeight, null);
        mStateText.setText(STATE_TEXTS[state]);
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getVisibleHeight() {
        return mStateText.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mStateText.getLayoutParams();
        lp.height = Math.max(height, 0);
        mStateText.setLayoutParams(lp);
    }

    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (getState() <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Called when the finger lifts; true when this release starts a refresh. */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        if (getVisibleHeight() > mMeasuredHeight && getState() < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (getState() != STATE_REFRESHING) smoothScrollTo(0, null);
        return isOnRefresh;
    }

    /** Shows the done state briefly, then collapses the header and returns it to normal. */
    public void refreshComplete() {
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setState(STATE_NORMAL);
                    }
                });
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }
}
