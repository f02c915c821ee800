/*
 * Logs at error level, under "scan" unless a tag is given; a null message prints as "null".
 */
package com.alletec.scan.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "scan";

    public static void error(String msg) {
        errorWithTag(TAG, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
