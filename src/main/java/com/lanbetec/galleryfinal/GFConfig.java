/*
 * Gathers what the picker needs across the app. That is the context it starts screens from, the
 * image loader for thumbnails, the theme colours, a default FunctionConfig and an optional scroll
 * listener. The config is set once through GalleryFinal.init and then read by GalleryFinal and the
 * picker screens.
 */
package com.lanbetec.galleryfinal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 相册全局配置
 */
public class GFConfig {

    /**
     * GalleryFinal starts the picker screen from this context.
     */
    private Context context;
    private ImageLoader imageLoader;
    private ThemeConfig themeConfig;
    /**
     * Used when an open call passes no FunctionConfig; null unless the Builder set it.
     */
    private FunctionConfig functionConfig;
    /**
     * Optional; null leaves the photo grid without a scroll listener.
     */
    private PauseOnScrollListener pauseOnScrollListener;

    private GFConfig(Builder builder) {
        this.context = builder.context;
        this.imageLoader = builder.imageLoader;
        this.themeConfig = builder.themeConfig;
        this.functionConfig = builder.functionConfig;
        this.pauseOnScrollListener = builder.pauseOnScrollListener;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public PauseOnScrollListener getPauseOnScrollListener() {
        return pauseOnScrollListener;
    }

    /**
     * A new drawable each call, so no view shares it with another.
     */
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(themeConfig.getPreviewBgColor());
    }

    public static class Builder {
        private Context context;
        private ImageLoader imageLoader;
        private ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private PauseOnScrollListener pauseOnScrollListener;

        /**
         * The constructor takes the parts every config needs; the other parts stay null until set.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener pauseOnScrollListener) {
            this.pauseOnScrollListener = pauseOnScrollListener;
            return this;
        }

        public GFConfig build() {
            return new GFConfig(this);
        }
    }
}
