/*
 * Fills AppConfig's static device, version and cache-path fields once at process start, and
 * publishes itself through getInstance so code without a Context, such as ApiManager, can read
 * resources. Screens register and unregister themselves in an activity list, so exitApp can finish
 * every open screen and, if asked, end the process. getScanner hands out the CameraManager bound
 * to this application context.
 */
package com.alletec.scan;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.alletec.scan.config.AppConfig;
import com.alletec.scan.util.LogUtil;
import com.cydalia.scan.CameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() is non-null for everything that runs after onCreate; before
        // this line it returns null.
        instance = this;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for ANDROID_ID, and the empty string keeps every request body's
        // deviceId non-null.
        AppConfig.deviceId = androidId == null ? "" : androidId;
        AppConfig.deviceName = Build.DEVICE;
        AppConfig.deviceBrand = Build.BRAND;
        AppConfig.deviceModel = Build.MODEL;
        AppConfig.appId = getPackageName();
        try {
            // Flag 0 asks for no extra package data; if the lookup fails, versionName and
            // versionCode keep their defaults "" and 0.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfig.versionName = info.versionName;
            AppConfig.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("version: " + e.getMessage());
        }
        // Fixed names, so each new photo overwrites the last one; with CACHE_PREFIX "scan" the two
        // files are scan_take_pic.jpg and scan_original.jpg.
        AppConfig.PIC_TAKE_NAME = new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_take_pic.jpg").getPath();
        AppConfig.PIC_DEFAULT_NAME = new File(getExternalCacheDir(), AppConfig.CACHE_PREFIX + "_original.jpg").getPath();
    }

    public CameraManager getScanner() {
        return CameraManager.get(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen; with killProcess the process ends too.
     */
    public void exitApp(boolean killProcess) {
        // The loop runs over a copy, so any removeActivity call made while screens finish cannot
        // change the list it is iterating.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied afterwards, so finished screens are not referenced even if they never called
        // removeActivity.
        activities.clear();
        if (killProcess) {
            // Kills the current process at once; nothing after this call runs.
            Process.killProcess(Process.myPid());
        }
    }
}
