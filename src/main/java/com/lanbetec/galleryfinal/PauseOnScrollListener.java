/*
 * Turns list scroll states into pause and resume calls that subclasses implement, and remembers
 * the scrolling list's activity for them.
 */
package com.lanbetec.galleryfinal;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * 列表滑动时暂停加载图片，停下后恢复
 */
public abstract class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private Activity mTaskActivity;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    /**
     * The activity whose list scrolled last.
     */
    public Activity getActivity() {
        return mTaskActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before pause or resume runs, so they can read it through getActivity.
        mTaskActivity = (Activity) view.getContext();
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle always resumes, even when nothing was paused.
                resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    pause();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public abstract void resume();

    public abstract void pause();
}
