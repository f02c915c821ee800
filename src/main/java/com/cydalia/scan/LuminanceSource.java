/*
 * Base for image sources that store a width, a height and a byte buffer of three bytes per pixel,
 * which subclasses fill and return from getRGBMatrix for a given image format and mirroring.
 */
package com.cydalia.scan;

public abstract class LuminanceSource
{
	private int width;
	private int height;

	protected byte [] buffer = null;
	private int bufferSize = 0;

	protected LuminanceSource() { }

	protected LuminanceSource(int width, int height) {
		init(width, height);
	}

	public void init(int width, int height) {
		this.width = width;
		this.height = height;

		// For 640x480 this is 921600 bytes; the product is not checked for int overflow.
		final int bufcap = width * height * 3;
		// The buffer is only reallocated when the needed size grows; a smaller image reuses the
		// larger buffer, so its length may exceed width * height * 3.
		if( bufferSize < bufcap ) {
			// Dropping the old buffer here is what forces the allocation below; the first call
			// also allocates because bufferSize starts at 0 and buffer at null.
			if( buffer != null ) buffer = null;
			bufferSize = bufcap;
		}

		if( buffer == null ) {
			buffer = new byte[bufcap];
		}
	}

	/**
	 * @return The width of the bitmap.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return The height of the bitmap.
	 */
	public final int getHeight() {
		return height;
	}

	public abstract byte [] getRGBMatrix(int imageFormat, boolean isMirrored);
}
