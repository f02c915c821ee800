/*
 * Sets the status bar's look through window flags and system UI visibility bits, always OR-ing or
 * masking so other bits survive. setStatusBarTransparent puts the content under the bar and pads
 * one view down by its height; the icon methods set or clear the light-status-bar bit, and
 * setTranslucent pairs a translucent bar with light icons.
 */
package com.alletec.scan.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Content is laid out under a transparent status bar; a given view is padded down by its height.
     */
    public static void setStatusBarTransparent(Activity activity, View paddingView) {
        // Before Lollipop the bar can only be translucent; later the window draws the bar
        // background itself, painted fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (paddingView != null) {
            // Adds to any existing top padding, so a second call on the same view pads twice.
            paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop() + DensityUtil.getStatusBarHeight(activity),
                    paddingView.getPaddingRight(), paddingView.getPaddingBottom());
        }
    }

    /**
     * Dark icons, for light pages.
     */
    public static void setStatusBarDarkText(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light icons, for dark or coloured headers.
     */
    public static void setStatusBarLight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * A translucent status bar over the content, with light icons.
     */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBarLight(activity);
    }
}
