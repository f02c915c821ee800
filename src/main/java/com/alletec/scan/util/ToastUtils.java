/*
 * Shows toasts: every method ends in show(context, msg, duration); the named text variants pass
 * their arguments straight on, and the three error methods all show internet_error briefly.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.widget.Toast;

import com.alletec.scan.R;

public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        // Each call makes a new toast; calls in a row queue rather than replace each other.
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        // The resource is resolved to text first, then shown like any message.
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showMessage(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showNotice(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showText(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    /**
     * The generic network error.
     */
    public static void showError(Context context) {
        show(context, R.string.internet_error, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context) {
        showError(context);
    }

    public static void showDefaultError(Context context) {
        showError(context);
    }
}
