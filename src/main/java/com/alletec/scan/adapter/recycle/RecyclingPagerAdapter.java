/*
 * Subclasses only write getView. instantiateItem and destroyItem move page views between the
 * ViewPager's container and a stack of dropped views, so a page leaving the pager is rebound later
 * instead of rebuilt.
 */
package com.alletec.scan.adapter.recycle;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * PagerAdapter whose pages come from getView. A page the pager drops is kept and handed back as
 * convertView for the next page, so pages are built once and then reused.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> scrapViews = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll() returns null until a page has been dropped, so getView must then build a view;
        // otherwise it gets the most recently dropped view and must rebind all of its content for
        // position.
        View view = getView(position, scrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
