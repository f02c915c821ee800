package com.alletec.scan.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lanbetec.galleryfinal.d_2;
import com.lanbetec.galleryfinal.widget.GFImageView;
import com.alletec.scan.R;

/**
 * Gallery image loader backed by Glide.
 */
public class GalleryImageLoader implements d_2 {
    @Override
    public void a(Activity activity, String path, final GFImageView imageView, final Drawable placeholderDrawable, int width, int height) {
        RequestOptions options = new RequestOptions()
                .c(placeholderDrawable)
                .e(placeholderDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.b)
                .e(true);

        Glide.with(activity)
                .load("file://" + path)
                .apply(options)
                .into(new ImageViewTarget(imageView) {
                    @Override
                    protected void setResource(@Nullable Object resource) {
                        // The target is raw, so the resource arrives as Object and is cast to
                        // Drawable.
                        setImageDrawableOnView((Drawable) resource);
                    }

                    protected void setImageDrawableOnView(@Nullable Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void setRequest(@Nullable Request request) {
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }

    /**
     * No-op: this loader holds nothing to release.
     */
    @Override
    public void a() {

    }

}
