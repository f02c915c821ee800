/*
 * Wraps the private "scan_prefs" file of the application context. getInstance builds a new wrapper
 * each call, but Android shares one SharedPreferences per file name, so every wrapper sees the
 * same data; puts use apply and return before the disk write.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alletec.scan.MyApplication;

/**
 * The app's one SharedPreferences file.
 */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("scan_prefs", Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance() {
        return new PreferenceUtils(MyApplication.getInstance());
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
