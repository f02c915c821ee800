/*
 * Stands in for com.jcodecraeer:xrecyclerview's LoadingMoreFooter, which no registry serves.
 * Own code, written from the app's callers (XRecyclerView, widget/HistoryFooter): the load-more row
 * at the end of the list, showing loading / hidden / no more. Both constructors build it through
 * initView(), which subclasses replace.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private TextView mText;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only a text row here, whereas the library's footer also shows a progress indicator while
        // loading.
        mText = new TextView(getContext());
        mText.setText("正在加载...");
        addView(mText);
    }

    public void setProgressStyle(int style) {
        // this footer shows its state as text, there is no progress indicator to style
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mText.setText("正在加载...");
                setVisibility(VISIBLE);
                break;
            case STATE_COMPLETE:
                setVisibility(GONE);
                break;
            case STATE_NOMORE:
                mText.setText("没有更多了");
                setVisibility(VISIBLE);
                break;
        }
    }
}
