/*
 * Works as the decode worker for scan frames. Each frame arrives as NV21 bytes, and the part under
 * the on-screen scan frame is cut out. That part is turned upright if the screen and the frame
 * differ in orientation, then read with ZXing. A code that is read becomes a WccResult holding its
 * text, and it goes on through postResult with a bitmap of the cut-out area and the full frame. A
 * frame without a code only makes decode return false.
 */
package com.cydalia.scan;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;

import com.alletec.scan.MyApplication;
import com.cydalia.scan.device.ScreenSoundHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The decode thread: reads a code inside the scan frame of each preview frame and reports the
 * text with a picture of the frame area to the scan handler.
 */
public final class ScanController extends DecodeWorker {
	private final MultiFormatReader reader = new MultiFormatReader();
	private Handler scanHandler;

	public ScanController(MyApplication app) {
		super(app, null);
		owner = this;
		// Hints are set once here; decodeWithState reuses them for every frame instead of setting
		// the reader up again.
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	public void setHandler(Handler scanHandler) {
		this.scanHandler = scanHandler;
	}

	public Handler getScanHandler() {
		return scanHandler;
	}

	@Override
	protected boolean decode(Object data, int width, int height) {
		try {
			byte[] frame = (byte[]) data;
			boolean turned = isTurned(width, height);
			Rect crop = previewCrop(width, height, turned);
			PlanarYuvSource source = new PlanarYuvSource(frame, width, height, crop);
			int cropWidth = crop.width();
			int cropHeight = crop.height();
			byte[] luminance = source.getMatrix();
			// A portrait screen over a landscape frame: turn the area upright so that a bar code
			// held level on the screen is read along its bars.
			if (turned) {
				byte[] upright = new byte[luminance.length];
				for (int y = 0; y < cropHeight; y++) {
					for (int x = 0; x < cropWidth; x++) {
						// Rotates the crop a quarter turn clockwise: source (x, y) goes to row x,
						// column cropHeight - 1 - y of an image cropHeight wide. Example with a
						// 4x2 crop: (0,0) lands at index 1, the top-right, and (3,1) lands at
						// index 6, row 3 column 0.
						upright[x * cropHeight + cropHeight - 1 - y] = luminance[y * cropWidth + x];
					}
				}
				luminance = upright;
				// Width and height swap to match the turned buffer.
				cropWidth = crop.height();
				cropHeight = crop.width();
			}
			Result code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(luminance, cropWidth, cropHeight, 0, 0, cropWidth, cropHeight, false))));

			WccResult result = new WccResult();
			// getBytes() without a charset encodes with the platform default.
			result.result = code.getText().getBytes();
			result.colorcode = new byte[0];
			byte[] rgb = source.getRGBMatrix(ImageFormat.NV21, false);
			// The picture uses the crop's size as it lies in the frame, not the turned size.
			Bitmap bitmap = rgbToBitmap(rgb, crop.width(), crop.height(), true);
			postResult(result, 0, bitmap, rgb, width, height, frame);
			return true;
		} catch (ReaderException e) {
			// Finding no code in a frame is the normal miss, so it is not logged.
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isTurned(int width, int height) {
		// True when exactly one of frame and screen is landscape. Example: a 1920x1080 frame on a
		// 1080x1920 screen is turned.
		return (width > height) != (ScreenSoundHelper.getScreenWidth(app) > ScreenSoundHelper.getScreenHeight(app));
	}

	/**
	 * The scan frame moved from screen pixels onto the frame, with even edges as the YUV readers
	 * need.
	 */
	private Rect previewCrop(int width, int height, boolean turned) {
		Rect frame = ScanFrameManager.getInstance(app).getFramingRect();
		int screenWidth = ScreenSoundHelper.getScreenWidth(app);
		int screenHeight = ScreenSoundHelper.getScreenHeight(app);
		Rect crop;
		if (turned) {
			// Turned: screen y scales onto frame x and screen x onto frame y. Example: a 1080x1920
			// screen, scan rect (162, 582, 918, 1338) and a 1920x1080 preview give the crop (582,
			// 162, 1338, 918).
			crop = new Rect(frame.top * width / screenHeight, frame.left * height / screenWidth,
					frame.bottom * width / screenHeight, frame.right * height / screenWidth);
		} else {
			crop = new Rect(frame.left * width / screenWidth, frame.top * height / screenHeight,
					frame.right * width / screenWidth, frame.bottom * height / screenHeight);
		}
		crop.intersect(0, 0, width, height);
		// & ~1 clears the low bit, which rounds each edge down to an even value, e.g. 891 to 890.
		crop.set(crop.left & ~1, crop.top & ~1, crop.right & ~1, crop.bottom & ~1);
		return crop;
	}
}
