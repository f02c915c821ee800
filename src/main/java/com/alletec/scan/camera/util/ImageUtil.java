/*
 * Helpers for decoding captured JPEGs: reading the EXIF turn through Glide's header parser, and
 * picking a BitmapFactory sample size.
 */
package com.alletec.scan.camera.util;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Rotation in degrees (0, 90, 180 or 270) from the JPEG's EXIF orientation; 0 without one.
     */
    public static int readRotation(byte[] jpeg) {
        try {
            // Parses the header straight from the in-memory bytes, using a new buffer pool on each
            // call; an IOException yields 0.
            int orientation = new DefaultImageHeaderParser().getOrientation(new ByteArrayInputStream(jpeg), new LruArrayPool());
            return TransformationUtils.getExifOrientationDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Largest power of two that keeps the decoded size at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // options must come from an inJustDecodeBounds pass, so that outWidth and outHeight hold
        // the real size.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int halfWidth = options.outWidth / 2;
            int halfHeight = options.outHeight / 2;
            // Example: for a 4000x3000 image and a 1000x750 request, the halves are 2000x1500. The
            // loop passes at 1 and 2 and stops at 4 (500 < 1000), giving 4 and a 1000x750 decode.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
