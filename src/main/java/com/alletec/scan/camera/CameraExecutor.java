/*
 * Runs submitted tasks one at a time, in order, on a lazily created single worker thread.
 */
package com.alletec.scan.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for picture processing. release() ends it; the next execute() starts a new one.
 */
public class CameraExecutor {
    private static ExecutorService executor;

    public static synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    public static synchronized void release() {
        if (executor != null) {
            // shutdown still lets queued tasks finish but refuses new ones, so the field is
            // cleared and the next execute creates a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }
}
