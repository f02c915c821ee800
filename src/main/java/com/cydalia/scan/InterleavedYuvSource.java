/*
 * Reads a crop from a frame whose lines hold two bytes per pixel with luma and chroma interleaved,
 * and returns either a luma-only matrix or packed RGB bytes.
 */
package com.cydalia.scan;

import android.graphics.Rect;

public final class InterleavedYuvSource extends BaseLuminanceSource {
	/**
	 * Static, so one value applies to every instance. With 0, Y is read from bytes 0 and 2 of each
	 * four-byte group, with U at 1 and V at 3. With 1, Y is read from bytes 1 and 3, with U at 0
	 * and V at 2.
	 */
	public static int byteOffset;
	
  public InterleavedYuvSource(byte[] yuvData, int dataWidth, int dataHeight, Rect crop) {
    super(yuvData, dataWidth, dataHeight, crop);
  }
  
  @Override
  public byte[] getRGBMatrix(int imageFormat, boolean isMirrored)
  {
	  int width = getWidth();
	  int height = getHeight();
	  int right   = this.left + width;
	  int bottom  = this.top + height;
	  
	  byte[] yuv = yuvData;
	  byte[] rgb = buffer;
	  
	  int bytesPerLine;
	  bytesPerLine = dataWidth * 2;

	  int inputOffset = top * bytesPerLine;
	  int outputOffset = 0;

	  int Y0, Y1, U, V;

	  int UOffset = (byteOffset + 1) % 2;
	  for (int y = this.top; y < bottom; y++){
		  // Each step reads four bytes for two pixels that share one U and V, and writes six RGB
		  // bytes. position uses the absolute x, so left should be even to stay aligned to a
		  // group.
		  for (int x = this.left; x < right; x += 2) {
			int position = inputOffset + (x << 1);
			
			Y0 = yuv[position + byteOffset] & 0xff;
			Y1 = yuv[position + 2 + byteOffset] & 0xff;
			U  = (yuv[position + UOffset] & 0xff) - 128;
			V  = (yuv[position + 2 + UOffset] & 0xff) - 128;

			putRGB(Y0, U, V, rgb, outputOffset, isMirrored);
			putRGB(Y1, U, V, rgb, outputOffset + 3, isMirrored);
						
			outputOffset += 6;
		  }
		  inputOffset += bytesPerLine;
	  }
	  
	  return rgb;
  }
  
  
  @Override
  public byte[] getMatrix() {
	  byte[] yuv = yuvData;
	  int width = getWidth();
	  int height = getHeight();

	  byte[] matrix = new byte[width * height];

	  int bytesPerLine = dataWidth * 2;

	  // Unlike getRGBMatrix, this adds the crop's left edge to the start offset and counts x from
	  // zero. With byteOffset 0 and left 3, each row starts reading luma at byte 6 past the line
	  // start.
	  int inputOffset = top * bytesPerLine + left * 2;
	  int outputOffset = 0;

	  for (int y = 0; y < height; y++) {
	    int endOfLine = outputOffset + width;
	    for (int x = 0; outputOffset < endOfLine; outputOffset += 1, x += 1) {
	      matrix[outputOffset] = yuv[inputOffset + (x << 1) + byteOffset];
	    }
	    inputOffset += bytesPerLine;
	  }

	  return matrix;
	}
  
  
}
