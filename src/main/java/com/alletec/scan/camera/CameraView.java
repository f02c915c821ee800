/*
 * Hosts a camera preview inside a frame layout and turns a captured JPEG into a cropped, upright,
 * size-limited Bitmap. Each constructor creates a Camera1Control and adds its preview view as a
 * child. startPreview and stopPreview drive that control and keep the screen awake while
 * previewing. takePicture stores the caller's callback in the single PictureHandler and asks the
 * control for a picture. The handler then reads the image's rotation, calls cropBitmap and, inside
 * CameraExecutor, delivers the result, or null on failure.
 */
package com.alletec.scan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alletec.scan.camera.util.ImageUtil;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.LogUtil;

public class CameraView extends FrameLayout {
    /**
     * Created by setupCameraControl in every constructor, so it is non-null for all public
     * methods.
     */
    private CameraControl cameraControl;
    private View previewView;
    /**
     * One shared handler serves all captures; each takePicture call replaces its callback, so the
     * latest caller receives the next result.
     */
    private PictureHandler pictureListener = new PictureHandler();

    public CameraView(@NonNull Context context) {
        super(context);
        setupCameraControl();
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupCameraControl();
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCameraControl();
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setOrientation(@Orientation int orientation){
        cameraControl.setOrientation(orientation);
    }

    public void startPreview() {
        cameraControl.startPreview();
        // The screen stays awake only while the preview runs; stopPreview clears the flag again.
        setKeepScreenOn(true);
    }

    public void stopPreview() {
        cameraControl.stopPreview();
        setKeepScreenOn(false);
    }

    public void takePicture(BitmapCallback bitmapCallback) {
        // The callback is set before the control is asked, because the handler reads it when the
        // picture data arrives.
        this.pictureListener.callback = bitmapCallback;
        cameraControl.takePicture(pictureListener);
    }

    private void setupCameraControl() {
        // Every constructor ends here, so the preview view is always the first child of this
        // layout.
        cameraControl = new Camera1Control(getContext());
        previewView = cameraControl.getPreviewView();
        addView(previewView);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtil.error("display view: " + left + "\t" + top + "\t" + right + "\t" + bottom);


        // The preview spans the width and height given to this layout, with its top pinned at
        // zero.
        previewView.layout(left, 0, right, bottom - top );
    }

    /**
     * Only 0, 90 and 270 are declared; the IntDef below lets lint flag other values passed to
     * setOrientation.
     */
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_270 = 270;

    @IntDef({ORIENTATION_0, ORIENTATION_90, ORIENTATION_270})
    public @interface Orientation {
    }

    /**
     * Reads only the needed region of the JPEG through BitmapRegionDecoder rather than decoding
     * the whole image first.
     */
    private Bitmap cropBitmap(byte[] data, int rotation) {
        try {
            Rect displayRect = cameraControl.getPreviewRect();

            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            // For 90 or 270 the decoder's sides are swapped so the math below works in the upright
            // frame; a 4000x3000 image at 90 gives bitmapWidth 3000 and bitmapHeight 4000.
            int bitmapWidth = (rotation % 180 == 0) ? decoder.getWidth() : decoder.getHeight();
            int bitmapHeight = (rotation % 180 == 0) ? decoder.getHeight() : decoder.getWidth();

            // The rect spans the whole view, so left and top come out 0 and right and bottom equal
            // bitmapWidth and bitmapHeight unless a branch below narrows them.
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            int left = rect.left * bitmapWidth / getWidth();
            int top = rect.top * bitmapHeight / getHeight();
            int right = rect.right * bitmapWidth / getWidth();
            int bottom = rect.bottom * bitmapHeight / getHeight();


            // A negative top means the preview reaches past the view vertically; top and bottom
            // are recomputed to a band of the view's height centred in the scaled preview, then
            // converted to bitmap rows.
            if (displayRect.top < 0) {
                int previewHeight = displayRect.height();
                int previewWidth = displayRect.width();

                int scaledHeight = previewHeight * getWidth() / previewWidth;


                top = ((scaledHeight - rect.height()) / 2 * getWidth() / previewWidth) * bitmapHeight / displayRect.height();
                bottom = ((scaledHeight + rect.height()) / 2 * getWidth() / previewWidth) * bitmapHeight / displayRect.height();
            } else if (displayRect.left < 0) {
                // Same recentring when the preview reaches past the view sideways, narrowing left
                // and right instead.
                int previewWidth = displayRect.width();
                int previewHeight = displayRect.height();

                int scaledWidth = previewWidth * getHeight() / previewHeight;

                left = ((scaledWidth - getWidth()) / 2 * getHeight() / previewHeight) * bitmapWidth / displayRect.width();
                right = ((scaledWidth + getWidth()) / 2 * getHeight() / previewHeight) * bitmapWidth / displayRect.width();
            }

            Rect cropRect = new Rect();
            cropRect.left = left;
            cropRect.top = top;
            cropRect.right = right;
            cropRect.bottom = bottom;

            // The rect is in upright coordinates but the decoder reads the stored orientation, so
            // for 90 or 270 it is re-centred on the decoder with sides swapped; a 3000x4000 rect
            // on a 4000x3000 decoder becomes 0,0,4000,3000.
            if (rotation % 180 == 90) {

                int centerX = decoder.getWidth() / 2;
                int centerY = decoder.getHeight() / 2;
                int width = cropRect.height();
                int height = cropRect.width();
                cropRect.left = centerX - width / 2;
                cropRect.top = centerY - height / 2;
                cropRect.right = centerX + width / 2;
                cropRect.bottom = centerY + height / 2;
                cropRect.sort();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The shorter image side, capped at 2560, is the target handed to the sample-size
            // calculation.
            int size = Math.min(decoder.getWidth(), decoder.getHeight());
            size = Math.min(size, 2560);
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, size, size);
            options.inScaled = true;
            options.inDensity = Math.max(options.outWidth, options.outHeight);
            options.inTargetDensity = size;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap srcBitmap = decoder.decodeRegion(cropRect, options);
            decoder.recycle();


            // The region is still in stored orientation, so it is turned by the JPEG's rotation;
            // createBitmap may return its input, so the source is recycled only when a new bitmap
            // came back.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap unrotatedBitmap = srcBitmap;
                srcBitmap = Bitmap.createBitmap(
                        srcBitmap, 0, 0, srcBitmap.getWidth(),
                        srcBitmap.getHeight(), matrix, false);
                if (unrotatedBitmap != srcBitmap) {
                    unrotatedBitmap.recycle();
                }
            }

            LogUtil.error("corp0: " + System.currentTimeMillis() + "\t" + srcBitmap.getWidth() + "\t" + srcBitmap.getHeight() + "\t" + srcBitmap.getByteCount());

            // The limit passed is 1,048,576 (1 * 1024 * 1024).
            Bitmap newBitmap = BitmapUtils.compressToMaxSize(srcBitmap, 1 * 1024 * 1024);

            LogUtil.error("corp0: " + System.currentTimeMillis() + "\t" + previewView.getWidth() + "\t" + previewView.getHeight() + "\t" + newBitmap.getByteCount());

            return newBitmap;
        } catch (Exception e) {
            // Any exception while decoding, rotating or compressing leads to the null return
            // below.
            e.printStackTrace();
        }
        return null;
    }

    private class PictureHandler implements CameraControl.PictureCallback {
        private BitmapCallback callback;

        @Override
        public void onPictureTaken(final byte[] data) {

            // The JPEG work runs inside CameraExecutor, and the callback is invoked from that same
            // task, not from the call that delivered the data.
            CameraExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.error("onPictureTaken0: " + System.currentTimeMillis() + "\t" + data.length);
                    // The rotation is read from the JPEG bytes themselves and drives both the crop
                    // and the final turn.
                    int rotation = ImageUtil.readRotation(data);

                    LogUtil.error("rotation: " + rotation);

                    Bitmap bitmap = cropBitmap(data, rotation);

                    // A failed crop is handed on as null.
                    if (bitmap != null) {
                        LogUtil.error("onPictureTaken1: " + System.currentTimeMillis() + "\t" + bitmap.getWidth() + "\t" + bitmap.getHeight() + "\t" + bitmap.getByteCount());
                    }

                    callback.onBitmapReady(bitmap);
                }
            });
        }
    }

    /**
     * 拍照回调，返回bitmap
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

}
