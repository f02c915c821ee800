/*
 * Keeps the picker's state in static fields: the global config from init, plus the FunctionConfig,
 * request code and callback of the latest open call. The three open methods share one path that
 * stores this state and starts PhotoSelectActivity with a mode. The picker screens read the state
 * back through the package-private getters when they start and when they finish. Only one request
 * is live at a time, and a new open replaces the previous callback.
 */
package com.lanbetec.galleryfinal;

import android.content.Context;
import android.content.Intent;

import com.lanbetec.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * 相册入口：保存全局配置，打开单选、多选或拍照，并把结果交给回调
 */
public class GalleryFinal {

    private static GFConfig mGlobalConfig;
    private static FunctionConfig mCurrentFunctionConfig;
    private static int mRequestCode;
    private static OnHanlderResultCallback mCallback;

    public static void init(GFConfig config) {
        mGlobalConfig = config;
    }

    /**
     * Null until init() runs, e.g. after the process was restarted on a picker screen.
     */
    public static GFConfig getConfig() {
        return mGlobalConfig;
    }

    static FunctionConfig getFunctionConfig() {
        return mCurrentFunctionConfig;
    }

    static int getRequestCode() {
        return mRequestCode;
    }

    static OnHanlderResultCallback getCallback() {
        return mCallback;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, PhotoSelectActivity.MODE_SINGLE);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, PhotoSelectActivity.MODE_MUTI);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, PhotoSelectActivity.MODE_CAMERA);
    }

    /**
     * init must run first, because the context and the default config come from the global config.
     * The state is stored before the screen starts, since the screen reads it during its setup.
     */
    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback, int mode) {
        mRequestCode = requestCode;
        mCallback = callback;
        // The FunctionConfig given here wins over the one stored in the global config.
        mCurrentFunctionConfig = config != null ? config : mGlobalConfig.getFunctionConfig();
        Context context = mGlobalConfig.getContext();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {

        /**
         * resultList is a fresh list that the picker no longer touches.
         */
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
