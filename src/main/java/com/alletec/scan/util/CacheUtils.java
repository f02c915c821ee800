/*
 * Measures and empties both cache folders. getCacheSize sums file sizes recursively and formats
 * the total for display; clearCache empties them on a new thread, then calls back on the main
 * thread.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's internal and external cache folders.
 */
public class CacheUtils {

    public interface CacheCallback {
        void onFinished();
    }

    public static String getCacheSize(Context context) {
        // getExternalCacheDir returns null without shared storage; size counts null as 0.
        return Formatter.formatFileSize(context, size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    /**
     * Deletes off the main thread; the callback runs on the main thread.
     */
    public static void clearCache(final Context context, final CacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(context.getCacheDir());
                delete(context.getExternalCacheDir());
                // Posted only after both deletes, so the callback sees the folders emptied.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        }).start();
    }

    private static long size(File file) {
        if (file == null) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable folder, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Empties a folder, keeping the folder itself.
     */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Emptied first, since File.delete removes only empty folders.
            delete(child);
            child.delete();
        }
    }
}
