/*
 * A plain ImageView subclass. Its two constructors cover creation in code and inflation from XML
 * layouts.
 */
package com.lanbetec.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view every picker image is loaded into through the configured ImageLoader.
 */
public class GFImageView extends ImageView {

    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
