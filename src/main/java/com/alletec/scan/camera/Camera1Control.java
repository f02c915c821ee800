/*
 * Opens and configures the camera, shows its preview in a SurfaceView wrapped by PreviewView, and
 * captures JPEGs. startPreview checks the permission and calls openCamera. openCamera picks the
 * picture and preview sizes, sets focus, flash and rotation, and starts the preview. The surface
 * callback attaches the display whenever the surface is ready. The camera, previewSize, rotation
 * and previewRect fields are shared between camera setup and PreviewView's layout, which is why
 * every rotation change requests a new layout.
 */
package com.alletec.scan.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * CameraControl on android.hardware.Camera, back camera 0. The preview frame is scaled to cover its
 * container and centred, so the parts outside the container are cut off.
 */
public class Camera1Control implements CameraControl {
    private static final int CAMERA_ID = 0;

    private Context context;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * The turn in degrees applied to the display and the JPEG, recomputed by applyRotation.
     * PreviewView swaps the frame's width and height when it is 90 or 270.
     */
    private int rotation = 90;
    /**
     * Kept while the camera is closed and applied on the next openCamera.
     */
    private int flashMode = 0;
    private int orientation = CameraView.ORIENTATION_0;
    private PermissionCallback permissionCallback;
    private PictureCallback pictureCallback;
    private PreviewView previewView;
    private SurfaceView surfaceView;
    /**
     * True only between surfaceCreated and surfaceDestroyed; the camera is given the holder only
     * while it is true.
     */
    private boolean surfaceReady = false;
    /**
     * Written by PreviewView.onLayout and copied out by getPreviewRect; it stays empty until the
     * first layout.
     */
    private Rect previewRect = new Rect();

    public Camera1Control(Context context) {
        this.context = context;
        previewView = new PreviewView(context);
        surfaceView = new SurfaceView(context);
        // Registered before the SurfaceView is attached, so its surfaceCreated call cannot be
        // missed.
        surfaceView.getHolder().addCallback(surfaceCallback);
        previewView.addView(surfaceView);
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        // With the camera closed only the field changes; openCamera applies it later.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            applyFlashMode(parameters);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (camera != null) {
            applyRotation();
        }
        // Laid out again because a 90-degree change swaps the frame's width and height in
        // onLayout.
        previewView.requestLayout();
    }

    @Override
    public void openCamera() {
        // Does nothing when the camera is already open, so repeated calls keep the same camera and
        // settings.
        if (camera != null) {
            return;
        }
        // Camera.open throws a RuntimeException when the camera is busy or unavailable; nothing
        // here catches it, so it reaches the caller.
        camera = Camera.open(CAMERA_ID);
        Camera.Parameters parameters = camera.getParameters();
        // With no target, the largest supported picture size wins.
        Camera.Size pictureSize = pickSize(parameters.getSupportedPictureSizes(), null);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        // The preview keeps the picture's aspect ratio, so the visible part matches the crop.
        previewSize = pickSize(parameters.getSupportedPreviewSizes(), pictureSize);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // Devices without continuous-picture focus keep their default focus mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        applyFlashMode(parameters);
        // applyRotation reads the parameters back from the camera, so the ones set above must be
        // written first or they would be lost.
        camera.setParameters(parameters);
        applyRotation();
        // If the surface is not ready yet, the preview starts without a display and surfaceCreated
        // attaches it later.
        startCameraPreview();
        previewView.requestLayout();
    }

    @Override
    public void startPreview() {
        // Without the permission the callback asks for it; false means openCamera() comes later.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // With a null callback the method just returns and the camera stays closed.
            if (permissionCallback == null || !permissionCallback.request()) {
                return;
            }
        }
        openCamera();
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            // Releasing frees the camera; the next startPreview goes through openCamera again and
            // reapplies flash and rotation.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void pausePreview() {
        // Unlike stopPreview, the camera stays open and configured, so resumePreview restarts it
        // without reopening.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void resumePreview() {
        // Also restarts the preview after a picture, since the camera stops its preview when it
        // takes one.
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void takePicture(PictureCallback callback) {
        this.pictureCallback = callback;
        // With no open camera the callback is never called.
        if (camera != null) {
            // Only the JPEG callback is set; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    pictureCallback.onPictureTaken(data);
                }
            });
        }
    }

    @Override
    public View getPreviewView() {
        return previewView;
    }

    @Override
    public Rect getPreviewRect() {
        // Returns a copy, so callers cannot change the rect that PreviewView lays the surface out
        // with.
        return new Rect(previewRect);
    }

    private void startCameraPreview() {
        if (surfaceReady) {
            try {
                // An IOException only prints a trace; the preview is still started, with no
                // display.
                camera.setPreviewDisplay(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        camera.startPreview();
    }

    /**
     * Turns the preview to the screen and writes the same turn into the JPEG's EXIF data.
     */
    private void applyRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        // Java's % keeps the sign, so adding 360 keeps the result in 0..359; for example,
        // info.orientation 90 and orientation 270 give (90 - 270 + 360) % 360 = 180.
        rotation = (info.orientation - orientation + 360) % 360;
        camera.setDisplayOrientation(rotation);
        Camera.Parameters parameters = camera.getParameters();
        // This affects captured JPEGs; setDisplayOrientation above turns only the on-screen
        // preview.
        parameters.setRotation(rotation);
        camera.setParameters(parameters);
    }

    private void applyFlashMode(Camera.Parameters parameters) {
        // Any value other than 1 means off; torch keeps the light on through preview as well as
        // capture.
        String mode = flashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null on cameras without a flash, and then the parameters
        // are left unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /**
     * The largest size; with a target, the largest of those nearest to the target's aspect ratio.
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes, Camera.Size target) {
        // sizes must not be empty, or get(0) throws.
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            float diff = ratioDiff(size, target) - ratioDiff(best, target);
            // Ratio differences within 0.01 count as equal, and the larger area then wins. Example
            // with target 4000x3000 (ratio 1.333) and sizes [1920x1080, 1280x960, 640x480]:
            // 1280x960 beats 1920x1080 by 0 - 0.444 < -0.01. 640x480 then ties on ratio but has a
            // smaller area, so 1280x960 is returned.
            if (diff < -0.01f || (diff <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    private static float ratioDiff(Camera.Size size, Camera.Size target) {
        if (target == null) {
            // Without a target every size ties on ratio, so only area decides.
            return 0;
        }
        return Math.abs((float) size.width / size.height - (float) target.width / target.height);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (camera != null) {
                // The camera was opened before the surface existed, so the display is attached and
                // the preview started again.
                startCameraPreview();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the flag is cleared; the camera stays open until stopPreview.
            surfaceReady = false;
        }
    };

    /**
     * Lays the surface out over the rect the turned preview frame covers, centred in this view.
     */
    private class PreviewView extends FrameLayout {

        PreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            previewRect.set(0, 0, width, height);
            // Until a camera has been opened, the surface simply fills the whole view.
            if (previewSize != null && width > 0 && height > 0) {
                int frameWidth = rotation % 180 == 0 ? previewSize.width : previewSize.height;
                int frameHeight = rotation % 180 == 0 ? previewSize.height : previewSize.width;
                // The aspect ratios are compared by cross-multiplying to avoid division. Example:
                // a 1080x1600 view, preview 1920x1080 and rotation 90 give a 1080x1920 frame.
                // Since 1920*1080 >= 1080*1600, scaledHeight is 1920 and the rect is (0, -160,
                // 1080, 1760).
                if (frameHeight * width >= frameWidth * height) {
                    int scaledHeight = frameHeight * width / frameWidth;
                    previewRect.set(0, (height - scaledHeight) / 2, width, (height + scaledHeight) / 2);
                } else {
                    int scaledWidth = frameWidth * height / frameHeight;
                    previewRect.set((width - scaledWidth) / 2, 0, (width + scaledWidth) / 2, height);
                }
            }
            // super.onLayout is never called, so this is the only place the surface gets
            // positioned.
            surfaceView.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        }
    }
}
