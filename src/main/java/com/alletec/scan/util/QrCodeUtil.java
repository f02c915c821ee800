/*
 * Builds QR code bitmaps with ZXing in three ways. The first is plain, through the journeyapps
 * BarcodeEncoder; the second lays the app's launcher icon over the centre; the third shrinks a
 * caller's image to 14 dp and copies it pixel by pixel into the middle. The two picture variants
 * ask for error correction level H, the highest QR level, so modules hidden under the picture can
 * still be recovered. createQrCode and createLogoQrCode catch encoding failures and return null,
 * while createQrCodeWithImage throws WriterException to its caller.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.alletec.scan.MyApplication;
import com.alletec.scan.R;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码工具类
 */
public class QrCodeUtil {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    private QrCodeUtil() {
    }

    /**
     * 使用第三方库生成二维码
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Stays null if encoding fails, and the caller then receives null.
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, width, height);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成带logo图标的二维码图片
     */
    public static Bitmap createLogoQrCode(Context context, String contents, int desiredWidth,
                                          int desiredHeight) {
        int widthPix = desiredWidth;
        int heightPix = desiredHeight;
        try {
            // 配置参数
            QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 生成二维码矩阵信息
            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[widthPix * heightPix];

            // Pixels are stored row by row at index y * widthPix + x, the layout setPixels reads
            // with a stride of widthPix.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * widthPix + x] = BLACK;
                    } else {
                        pixels[y * widthPix + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // decodeResource can yield null, in which case overlayCenterImage returns the plain
            // code.
            return overlayCenterImage(bitmap, BitmapFactory.decodeResource(context.getResources(), R.mipmap.luncher_icon));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 在photo中间画入一张小图片
     */
    private static Bitmap overlayCenterImage(Bitmap photo, Bitmap icon) {
        if (photo == null) {
            return null;
        }

        if (icon == null) {
            return photo;
        }

        // 获取图片的宽高
        int srcWidth = photo.getWidth();
        int srcHeight = photo.getHeight();
        int logoWidth = icon.getWidth();
        int logoHeight = icon.getHeight();

        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        // For a 500 px code and a 192 px icon, scaleFactor is 500 / 5 / 192 ≈ 0.52, so the icon is
        // drawn about 100 px wide.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(photo, 0, 0, null);
            canvas.save();
            // Scaling about the centre while drawing the icon at its centred offset keeps the
            // shrunken icon centred, since every point moves toward the pivot by the same factor.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            int left = (srcWidth - logoWidth) / 2;
            int top = (srcHeight - logoHeight) / 2;
            canvas.drawBitmap(icon, left, top, null);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure yields null, not the code without its logo.
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createQrCodeWithImage(String qrcode, Bitmap origin, int size) throws WriterException {
        // The embedded image is forced to a square of 14 dp in pixels, so a non-square origin is
        // stretched.
        int imageSize = DensityUtil.dp2px(MyApplication.getInstance(), 14.0F);
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (imageSize / (float) width);
        float scaleHeight = (imageSize / (float) height);
        matrix.setScale(scaleWidth, scaleHeight);
        origin = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // A copy of the shrunken image is written to temp.jpg in the external cache directory;
        // nothing here reads it back.
        BitmapUtils.saveToFile(origin, new File(MyApplication.getInstance().getExternalCacheDir(), "temp.jpg"));

        int halfW = 0;
        int halfH = 0;

        width = origin.getWidth();
        height = origin.getHeight();


        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MAX_SIZE, imageSize);
        hints.put(EncodeHintType.MIN_SIZE, imageSize);
        hints.put(EncodeHintType.MARGIN, 2);

        // The loop below uses the matrix's own width and height rather than size.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(qrcode, BarcodeFormat.QR_CODE, size, size, hints);

        int wid = bitMatrix.getWidth();

        int hei = bitMatrix.getHeight();


        halfW = wid / 2;
        halfH = hei / 2;
        int[] pixels = new int[wid * hei];

        for (int yy = 0; yy < hei; yy++) {
            for (int xx = 0; xx < wid; xx++) {
                // Pixels strictly inside a width x height window centred on the code come from the
                // image; with wid 200 and width 42, columns 80 to 120 map to image columns 1 to
                // 41.
                if (
                        (xx > halfW - width / 2 && xx < halfW + width / 2)
                                &&
                                (yy > halfH - height / 2 && yy < halfH + height / 2)
                        ) {
                    pixels[yy * wid + xx] = origin.getPixel(xx - halfW + width / 2, yy - halfH + height / 2);
                } else {
                    // Outside the window the module colour comes from the matrix, black for set
                    // bits and white otherwise.
                    if (bitMatrix.get(xx, yy)) {
                        pixels[yy * wid + xx] = BLACK;
                    } else {
                        pixels[yy * wid + xx] = WHITE;
                    }
                }
            }
        }


        Bitmap bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, wid, 0, 0, wid, hei);
        return bitmap;
    }
}
