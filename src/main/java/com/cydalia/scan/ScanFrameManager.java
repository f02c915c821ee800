/*
 * Computes the scan frame once, from the screen size at the first call. The same Rect then goes to
 * the scan screen and to the decoder, which maps it onto preview frames.
 */
package com.cydalia.scan;

import android.content.Context;
import android.graphics.Rect;

import com.cydalia.scan.device.ScreenSoundHelper;

/**
 * The scan frame in screen pixels: a square 0.7 of the screen width wide, centred on the screen,
 * where the scan screen draws it and places its hint above it.
 */
public final class ScanFrameManager {
	private static ScanFrameManager instance;

	private final Context context;
	private Rect framingRect;

	private ScanFrameManager(Context context) {
		// Holds the application context, so the singleton keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ScanFrameManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScanFrameManager(context);
		}
		return instance;
	}

	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			int screenWidth = ScreenSoundHelper.getScreenWidth(context);
			int screenHeight = ScreenSoundHelper.getScreenHeight(context);
			// Example: a 1080x1920 screen gives a side of 756 and the rect (162, 582, 918, 1338).
			int side = (int) (screenWidth * 0.7);
			int left = (screenWidth - side) / 2;
			int top = (screenHeight - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
