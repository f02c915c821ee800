/*
 * A plain ViewPager subclass with only the XML constructor, so it can only be created by
 * inflation.
 */
package com.lanbetec.galleryfinal.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo preview.
 */
public class GFViewPager extends ViewPager {

    public GFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
