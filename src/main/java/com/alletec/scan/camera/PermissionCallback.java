/*
 * Hook that lets the hosting screen handle a missing camera permission for
 * Camera1Control.startPreview.
 */
package com.alletec.scan.camera;

/**
 * Asked by CameraControl when the camera permission is missing. Returns true when the camera may
 * be opened right away, false when openCamera() will be called later.
 */
public interface PermissionCallback {
    boolean request();
}
