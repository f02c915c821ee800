/*
 * Converts images between bitmaps, files and JPEG bytes. All JPEG output uses quality 90;
 * loadScaledJpegBytes first reads only the image size and then decodes at a power-of-two sample
 * size, and compressToMaxSize shrinks by memory size rather than pixel count.
 */
package com.alletec.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.view.View;

import com.cydalia.scan.PlanarYuvSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final int MAX_SIDE = 1280; //上传图片最长边
    private static final int QUALITY = 90;

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }

    public static byte[] toJpegBytes(String path) {
        return toJpegBytes(BitmapFactory.decodeFile(path));
    }

    /**
     * The image file decoded at most MAX_SIDE pixels on its longer side, as JPEG bytes.
     */
    public static byte[] loadScaledJpegBytes(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Only sizes are known after the bounds pass. Doubling stops once the longer side fits:
        // 4000 px gives 4000, 2000, then 1000 at inSampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return toJpegBytes(BitmapFactory.decodeFile(path, options));
    }

    public static void saveToFile(Bitmap bitmap, File file) {
        // The stream closes on every exit; a write error is only logged, so the caller gets no
        // sign of it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            LogUtil.error("saveToFile: " + e.getMessage());
        }
    }

    /**
     * Through the scan engine's own YUV conversion (PlanarYuvSource), as the decoder makes its
     * evidence bitmap.
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        // The crop covers the whole frame, so rgb holds 3 bytes for every pixel.
        byte[] rgb = new PlanarYuvSource(nv21, width, height, new Rect(0, 0, width, height)).getRGBMatrix(ImageFormat.NV21, false);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // & 0xff undoes Java's signed bytes (byte -1 becomes 255); alpha is fully opaque.
            pixels[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scaled down, keeping its proportions, until it takes at most maxBytes of memory.
     */
    public static Bitmap compressToMaxSize(Bitmap bitmap, int maxBytes) {
        // Memory grows with area, so each side scales by the square root: 4 MB against a 1 MB
        // limit gives 0.5, halving width and height; at or under the limit the same bitmap is
        // returned.
        double scale = Math.sqrt((double) maxBytes / bitmap.getByteCount());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
