/*
 * Holds the preview background colour. The constructor is private, so DEFAULT, with black, is the
 * only instance.
 */
package com.lanbetec.galleryfinal;

import android.graphics.Color;

/**
 * 相册主题
 */
public class ThemeConfig {

    public static final ThemeConfig DEFAULT = new ThemeConfig(Color.BLACK);

    private final int previewBgColor;

    private ThemeConfig(int previewBgColor) {
        this.previewBgColor = previewBgColor;
    }

    public int getPreviewBgColor() {
        return previewBgColor;
    }
}
