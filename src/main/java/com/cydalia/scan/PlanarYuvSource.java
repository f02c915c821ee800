package com.cydalia.scan;

import android.graphics.ImageFormat;
import android.graphics.Rect;

/**
 * This object extends LuminanceSource around an array of YUV data returned from
 * the camera driver, with the option to crop to a rectangle within the full
 * data.
 * 
 * It works for any pixel format where the Y channel is planar and appears first,
 * including YCbCr_420_SP and YCbCr_422_SP.
 */
public final class PlanarYuvSource extends BaseLuminanceSource {

	public PlanarYuvSource(byte[] yuvData, int dataWidth, int dataHeight,
			Rect crop) {
		super(yuvData, dataWidth, dataHeight, crop);
	}
	
	/**
	 * NV21: each 2x2 Y block shares one V,U byte pair (V first). Both Y rows are converted in the
	 * same pass. buffer needs width*height*3 bytes.
	 */
	private byte[] nv21ToRgb(boolean isMirrored)
	{
		int inputWidth = getWidth();
		int inputHeight = getHeight();
		
		int right   = this.left + inputWidth;

		int stride = dataWidth;
		int UVStart = stride * dataHeight;

		int inputOffset = top * dataWidth;
		int lineSize = inputWidth * 3;
		
		// Stop once the last output row has been reached, because it was written along with the
		// row above. Example: 4x4 gives 48 bytes, lineSize 12, maxYEnd 36.
		int maxYEnd = (inputWidth * inputHeight * 3) - lineSize;
		
		byte[] bRgb = buffer;
		
		// One chroma row of dataWidth bytes serves two Y rows. For top=100 and dataWidth=640,
		// inputOffset 64000 maps to chroma offset 32000, which is chroma row 50. An even top keeps
		// this aligned.
		int uvOffset = inputOffset / 2;
		int i = 0;
		int rgbOffset = 0;
		
		int Y0, Y1, Y2, Y3, U, V;
		
		while (inputOffset < UVStart) {
			if (i >= this.left && i < right) {
				Y0 = yuvData[inputOffset] & 0xff;
				Y1 = yuvData[inputOffset + 1] & 0xff;
				Y2 = yuvData[stride + inputOffset] & 0xff;
				Y3 = yuvData[stride + inputOffset + 1] & 0xff;

				V = yuvData[UVStart + uvOffset] & 0xff;
				U = yuvData[UVStart + uvOffset + 1] & 0xff;
				
				U -= 128;
				V -= 128;

				putRGB(Y0, U, V, bRgb, rgbOffset, isMirrored);
				putRGB(Y1, U, V, bRgb, rgbOffset + 3, isMirrored);

				putRGB(Y2, U, V, bRgb, rgbOffset + lineSize, isMirrored);
				putRGB(Y3, U, V, bRgb, rgbOffset + lineSize + 3, isMirrored);
				
				rgbOffset += 6;
			}
			i += 2;
			// end of a line: the next Y line was converted together with this one
			if (inputOffset != 0 && (inputOffset + 2) % dataWidth == 0) {
				// uvOffset does not jump here, because the skipped Y row shares the chroma row
				// just read.
				inputOffset += stride;
				rgbOffset += lineSize;
				if (rgbOffset >= maxYEnd) {
					return bRgb;
				}
				i = 0;
			}
			inputOffset += 2;
			uvOffset += 2;
		}
		
		return bRgb;
	}
	
	/**
	 * NV16: the chroma plane is the same size as Y, with one U,V pair per two Y bytes on the same
	 * row. So chroma offsets equal Y offsets and rows are converted one at a time.
	 */
	private byte[] nv16ToRgb(boolean isMirrored)
	{
		int inputWidth = getWidth();
		int inputHeight = getHeight();
		int right = this.left + inputWidth;
		int UVStart = dataWidth * dataHeight;

		int maxEnd = (inputWidth * inputHeight * 3);
		
		int inputOffset = top * dataWidth;
		
		byte[] rgb = buffer;
		
		int uvOffset = inputOffset;
		int i = 0;
		int rgbOffset = 0;
		
		int Y0, Y1, U, V;
	
		while (inputOffset < UVStart) {
			if (i >= this.left && i < right) {
				Y0 = yuvData[inputOffset] & 0xff;
				Y1 = yuvData[inputOffset + 1] & 0xff;

				U = yuvData[UVStart + uvOffset] & 0xff;
				V = yuvData[UVStart + uvOffset + 1] & 0xff;
				
				U -= 128;
				V -= 128;

				putRGB(Y0, U, V, rgb, rgbOffset, isMirrored);
				putRGB(Y1, U, V, rgb, rgbOffset + 3, isMirrored);
				rgbOffset += 6;
			}
			i += 2;
			if (inputOffset != 0 && (inputOffset + 2) % dataWidth == 0) {
				if(rgbOffset >= maxEnd){
					return rgb;
				}
				i = 0;
			}
			inputOffset += 2;
			uvOffset += 2;
		}
		
		return rgb;
	}
	
	/**
	 * Separate U and V planes, each (dataWidth/2)*(dataHeight/2) bytes. Chroma offset is
	 * top*dataWidth/4, which equals (top/2)*(dataWidth/2). It advances by one byte per Y pair.
	 */
	private byte[] planarYuvToRgb(boolean isUOnTop, boolean isMirrored)
	{
		int inputWidth = getWidth();
		int inputHeight = getHeight();
		
		int right   = this.left + inputWidth;

		int UVStart = dataWidth * dataHeight;
		int uv_size = dataWidth / 2 * (dataHeight / 2);
		int stride = dataWidth;

		int inputOffset = top * dataWidth;
		int lineSize = inputWidth * 3;
		
		int maxYEnd = (inputWidth * inputHeight * 3) - lineSize;
		
		byte[] bRgb = buffer;
		byte[] bYUV = yuvData;
		
		int uPlaneStart, vPlaneStart;
		
		if(isUOnTop){
			uPlaneStart = UVStart;
			vPlaneStart = uv_size + UVStart;
		}else{
			uPlaneStart = uv_size + UVStart;
			vPlaneStart = UVStart;
		}
		
		int uvOffset = inputOffset / 4;
		int i = 0;
		int rgbOffset = 0;
		
		int Y0, Y1, Y2, Y3, U, V;
		
		while (inputOffset < UVStart) {
			if (i >= this.left && i < right) {
				Y0 = bYUV[inputOffset] & 0xff;
				Y1 = bYUV[inputOffset + 1] & 0xff;
				Y2 = bYUV[stride + inputOffset] & 0xff;
				Y3 = bYUV[stride + inputOffset + 1] & 0xff;

				V = bYUV[vPlaneStart + uvOffset] & 0xff;
				U = bYUV[uPlaneStart + uvOffset] & 0xff;
				
				U -= 128;
				V -= 128;

				putRGB(Y0, U, V, bRgb, rgbOffset, isMirrored);
				putRGB(Y1, U, V, bRgb, rgbOffset + 3, isMirrored);

				putRGB(Y2, U, V, bRgb, rgbOffset + lineSize, isMirrored);
				putRGB(Y3, U, V, bRgb, rgbOffset + lineSize + 3, isMirrored);
		
				rgbOffset += 6;
			}
			i += 2;
			// end of a line: the next Y line was converted together with this one
			if (inputOffset != 0 && (inputOffset + 2) % dataWidth == 0) {
				inputOffset += stride;
				rgbOffset += lineSize;
				if (rgbOffset >= maxYEnd) {
					return bRgb;
				}
				i = 0;
			}
			inputOffset += 2;
			uvOffset++;
		}
		
		return bRgb;
	}
	

	@Override
	public byte[] getRGBMatrix(int imageFormat, boolean isMirrored){
		if(imageFormat == ImageFormat.NV21){
			return nv21ToRgb(isMirrored);
		}
		
		if(imageFormat == ImageFormat.NV16){
			return nv16ToRgb(isMirrored);
		}
		
		// YV12 stores V before U; format 18 is read with the U plane first.
		if(imageFormat == ImageFormat.YV12){
			return planarYuvToRgb(false, isMirrored);
		}
		
		if(imageFormat == 18){
			return planarYuvToRgb(true, isMirrored);
		}
		
		// Any other format yields null.
		return null;
	}
	
	@Override
	public byte[] getMatrix() {
		// If the caller asks for the entire underlying image, save the copy and give them the
		// original data.
		byte[] matrix = yuvData;
		int width = getWidth();
		int height = getHeight();

		if (width != dataWidth || height != dataHeight) {
			int area = width * height;
			matrix = new byte[area];
			int inputOffset = top * dataWidth + left;

			// If the width matches the full width of the underlying data, perform a
			// single copy.
			if (width == dataWidth) {
				System.arraycopy(yuvData, inputOffset, matrix, 0, area);
				return matrix;
			}
			
			// Otherwise copy one cropped row at a time.
			byte[] yuv = yuvData;
			int outputOffset = 0;
			for (int y = 0; y < height; y++) {
				System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
				inputOffset += dataWidth;
				outputOffset += width;			
			}
		}
		
		return matrix;
	}

}
