/*
 * Plain stand-in for Umeng analytics (MobclickAgent). The served jar cannot run here (it fails
 * bytecode verification under Robolectric) and the app shows nothing of its usage statistics,
 * so page and session events are accepted and nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
