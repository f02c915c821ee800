/*
 * Starts Glide loads into an ImageView, from a URL, with a placeholder, from a drawable resource
 * or as an animated GIF; Glide.with(context) ties each request to that context's lifecycle.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder shows until the image arrives.
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder)).into(imageView);
    }

    public static void loadDrawable(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadGif(Context context, int resId, ImageView imageView) {
        // asGif keeps the animation rather than a still frame.
        Glide.with(context).asGif().load(resId).into(imageView);
    }
}
