/*
 * Loads a local image file into a gallery thumbnail view with Glide, bypassing both memory and
 * disk caches and sizing the decode to the requested width and height.
 */
package com.alletec.scan.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lanbetec.galleryfinal.ImageLoader;
import com.lanbetec.galleryfinal.widget.GFImageView;
import com.alletec.scan.R;

public class GalleryImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, final GFImageView imageView, final Drawable placeholderDrawable, int width, int height) {
        // The same drawable shows while loading and on error, so a file that fails to load leaves
        // the placeholder in place.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(activity)
                .load("file://" + path)
                .apply(options)
                .into(new ImageViewTarget(imageView) {
                    @Override
                    protected void setResource(@Nullable Object resource) {
                        setImageDrawableOnView((Drawable) resource);
                    }

                    protected void setImageDrawableOnView(@Nullable Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void setRequest(@Nullable Request request) {
                        // The request is kept under the keyed tag R.id.adapter_item_tag_key
                        // instead of the view's plain tag, and getRequest reads it back, so Glide
                        // can find and cancel an earlier request when the same view is loaded
                        // again.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }

}
