/*
 * Owns one back camera for the whole process. openDriver opens it and sizes the preview,
 * startPreview shows the preview on a surface, and the decode and focus loops then ask for work
 * one piece at a time. Each requestPreviewFrame arms a one-shot callback that posts a single NV21
 * frame to the asking Handler. Each requestAutoFocus starts or joins a focus pass whose end is
 * posted back after a pause. Both requests take effect only while the preview runs, and
 * stopPreview or closeDriver drops any that are pending.
 */
package com.cydalia.scan;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.alletec.scan.MyApplication;
import com.cydalia.scan.device.ScreenSoundHelper;

import java.io.IOException;

/**
 * The back camera: opens and closes it, runs its preview on the scan surface, and hands single
 * preview frames and autofocus ticks to the Handlers that ask for them.
 */
public final class CameraManager {
	/** Pause between the end of one focus pass and the tick that starts the next. */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private static CameraManager instance;

	private final MyApplication app;
	private Camera camera;
	/**
	 * True between a successful startPreview and stopPreview; every frame and focus request is
	 * ignored while it is false.
	 */
	private boolean previewing;
	/**
	 * The size the camera reports after openDriver applied its choice; it goes out with each frame
	 * so the receiver knows the frame's dimensions.
	 */
	private int previewWidth;
	private int previewHeight;

	// One pending frame request and one pending focus request; a new request replaces the old one.
	private Handler previewHandler;
	private int previewWhat;
	private Handler focusHandler;
	private int focusWhat;
	/**
	 * True from the autoFocus call until its callback, so a request made during a pass does not
	 * start a second one.
	 */
	private boolean focusing;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is cleared before the frame is sent, so one request yields one frame. A
			// frame that arrives with no pending request, or with no data, is dropped.
			Handler target = previewHandler;
			if (target != null && data != null) {
				previewHandler = null;
				ScreenSoundHelper.sendMessage(target, previewWhat, previewWidth, previewHeight, data);
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Posted whether or not focus succeeded; if the handler requests again on that
			// message, a new pass starts AUTO_FOCUS_INTERVAL after each one ends.
			focusing = false;
			Handler target = focusHandler;
			focusHandler = null;
			if (target != null) {
				target.sendEmptyMessageDelayed(focusWhat, AUTO_FOCUS_INTERVAL);
			}
		}
	};

	private CameraManager(MyApplication app) {
		this.app = app;
	}

	/**
	 * Created on the first call; the app passed to later calls is ignored.
	 */
	public static synchronized CameraManager get(MyApplication app) {
		if (instance == null) {
			instance = new CameraManager(app);
		}
		return instance;
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Opens the back camera and picks the preview size closest to the screen turned sideways.
	 */
	public void openDriver() throws IOException {
		// A second open while the camera is held returns at once and keeps the current settings.
		if (camera != null) {
			return;
		}
		// Camera.open() with no argument opens the first back-facing camera and returns null when
		// the device has none.
		Camera opened = Camera.open();
		if (opened == null) {
			throw new IOException("no back camera");
		}
		camera = opened;
		int screenLong = Math.max(ScreenSoundHelper.getScreenWidth(app), ScreenSoundHelper.getScreenHeight(app));
		int screenShort = Math.min(ScreenSoundHelper.getScreenWidth(app), ScreenSoundHelper.getScreenHeight(app));
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// The score is the distance from the screen turned sideways, long side to width.
			// Example: on a 1080x1920 screen, 1920x1080 scores 0 and 1280x720 scores 640 + 360 =
			// 1000, so 1920x1080 wins. On a tie the size listed first stays.
			int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
		// Read back from the camera rather than taken from best, so the stored size is the one the
		// camera holds.
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		previewWidth = previewSize.width;
		previewHeight = previewSize.height;
		// The scan screen is portrait and the sensor is mounted sideways.
		camera.setDisplayOrientation(90);
	}

	public void closeDriver() {
		if (camera != null) {
			// stopPreview runs first, so pending frame and focus requests are dropped before the
			// camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Shows the preview on holder. While the preview already runs this just reports true.
	 */
	public boolean startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return false;
		}
		if (previewing) {
			return true;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
			// Clearing focusing lets the first requestAutoFocus after a restart start a new pass.
			focusing = false;
			previewHandler = null;
			focusHandler = null;
		}
	}

	public void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	/**
	 * The next preview frame goes to handler as what, arg1 = width, arg2 = height, obj = the frame
	 * bytes (NV21). Each request brings one frame. fresh marks the first request of a scan; both
	 * kinds are served the same way.
	 */
	public void requestPreviewFrame(Handler handler, int what, boolean fresh) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewWhat = what;
			// The one-shot callback is armed again on every request, because the camera drops it
			// after one frame.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * When the focus pass ends, what is posted to handler after a short pause.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			focusHandler = handler;
			focusWhat = what;
			// During a pass only the target changes, so the running pass reports to the newest
			// handler and what.
			if (!focusing) {
				camera.autoFocus(autoFocusCallback);
				focusing = true;
			}
		}
	}
}
