/*
 * Keeps a whole YUV frame and turns one pixel's Y, U and V into R,G,B bytes with integer math. The
 * parent gets only the crop's size; dataWidth and dataHeight keep the whole frame's size, and left
 * and top place the crop inside it.
 */
package com.cydalia.scan;

import android.graphics.Rect;

/**
 * A camera frame and the crop rectangle read from it. Subclasses turn the cropped part into packed
 * R,G,B bytes (getRGBMatrix) or into its luminance plane (getMatrix).
 */
public abstract class BaseLuminanceSource extends LuminanceSource {
	protected final byte[] yuvData;
	protected final int dataWidth;
	protected final int dataHeight;
	protected final int left;
	protected final int top;

	protected BaseLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, Rect crop) {
		super(crop.width(), crop.height());
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = crop.left;
		this.top = crop.top;
	}

	/**
	 * Writes one pixel as R,G,B at offset. U and V come centred (minus 128). isMirrored changes
	 * nothing here: the caller's offset already places the pixel.
	 */
	protected void putRGB(int Y, int U, int V, byte[] out, int offset, boolean isMirrored) {
		// Sums are in 1/1024 units, undone by the shift of 10; Y under 16 counts as 0. clamp keeps
		// 0..262143, which shifts to 0..255: Y 235 with U = V = 0 gives 1192 × 219 = 261048, so
		// 254 in each channel. Values above 127 are stored as negative bytes.
		int y = 1192 * Math.max(0, Y - 16);
		int r = clamp(y + 1634 * V);
		int g = clamp(y - 833 * V - 400 * U);
		int b = clamp(y + 2066 * U);
		out[offset] = (byte) (r >> 10);
		out[offset + 1] = (byte) (g >> 10);
		out[offset + 2] = (byte) (b >> 10);
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 262143 ? 262143 : value);
	}

	/**
	 * The luminance of the cropped area, one byte per pixel, row by row.
	 */
	public abstract byte[] getMatrix();
}
