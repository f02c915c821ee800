/*
 * Keeps screens independent of the camera API: they start, stop and capture through this
 * interface, and Camera1Control implements it on android.hardware.Camera.
 */
package com.alletec.scan.camera;

import android.graphics.Rect;
import android.view.View;

/**
 * Camera operations used by CameraView and CameraActivity. Flash mode 0 is off, 1 is on.
 */
public interface CameraControl {

    /**
     * Receives the JPEG bytes of a picture that was taken.
     */
    interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    void setPermissionCallback(PermissionCallback callback);

    int getFlashMode();

    void setFlashMode(int flashMode);

    void setOrientation(@CameraView.Orientation int orientation);

    void openCamera();

    /**
     * In Camera1Control this checks the camera permission before calling openCamera.
     */
    void startPreview();

    void stopPreview();

    /**
     * pausePreview keeps the camera held; stopPreview releases it.
     */
    void pausePreview();

    void resumePreview();

    /**
     * Takes a picture and delivers it to callback.
     */
    void takePicture(PictureCallback callback);

    View getPreviewView();

    /**
     * Where the whole camera frame is drawn inside the preview view; top or left is negative when
     * the frame overflows the view.
     */
    Rect getPreviewRect();
}
