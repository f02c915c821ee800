/*
 * Static settings and shared state read throughout the app. The constants are fixed. The device,
 * version and PIC_* fields stay at their empty defaults until MyApplication.onCreate fills them.
 * The remaining statics are written and read by screens to hand data to each other.
 */
package com.alletec.scan.config;

import android.graphics.Bitmap;

import com.alletec.scan.data.PrinterData;

/**
 * App-wide values. The device and version fields are filled by MyApplication.onCreate.
 */
public class AppConfig {
    public static final String CACHE_PREFIX = "scan";
    public static final String CHECK_SOURCE = "app";
    public static final String CHECK_MODULE = "check";
    public static final String FORM_VALUE_1 = "value1";
    public static final String FORM_VALUE_2 = "value2";
    /**
     * Same strings as the part names of ApiService.upload.
     */
    public static final String FORM_VALUE_3 = "value3";

    public static String platform = "android";
    public static String channel = "official";
    public static String appId = "";
    public static String appKey = "";
    public static String versionName = "";
    public static int versionCode = 0;
    public static String deviceId = "";
    public static String deviceName = "";
    public static String deviceBrand = "";
    public static String deviceModel = "";

    /**
     * Files under the external cache dir: the photo taken for a check, and the original scan frame.
     */
    public static String PIC_TAKE_NAME = "";
    public static String PIC_DEFAULT_NAME = "";

    public static boolean debugMode = false;
    /**
     * Coordinates start at 0 until something writes them.
     */
    public static double longitude = 0;
    public static double latitude = 0;
    public static String extraInfo = "";

    public static Object pendingResult;
    public static Object pendingRequest;
    /**
     * Static bitmaps stay referenced, and in memory, until they are overwritten or set to null.
     */
    public static Bitmap scanBitmap;
    public static Bitmap originalBitmap;
    public static Bitmap capturedBitmap;
    /**
     * The printer (check category) chosen in SelectPrinterActivity.
     */
    public static PrinterData selectedPrinter;
}
