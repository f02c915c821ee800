/*
 * Supplied by the host app; the picker calls displayImage for each grid thumbnail and folder
 * cover, passing a placeholder and the target size in pixels.
 */
package com.lanbetec.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.lanbetec.galleryfinal.widget.GFImageView;

/**
 * 图片加载，由使用相册的应用提供
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
