/*
 * Static helpers for an Android scan screen: cached screen pixel size, dp-to-pixel conversion, one
 * shared beep player, and wrappers that post Handler messages while ignoring a null handler.
 * Screen width and height live in static fields filled from the default display's metrics, either
 * by the lazily created singleton or by whichever getter first finds them zero. The beep player is
 * built by the first playBeep, reused afterwards, and dropped by releaseBeep so the next playBeep
 * builds it again.
 */
package com.cydalia.scan.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alletec.scan.R;

import java.io.IOException;

public class ScreenSoundHelper {

	/**
	 * @Fields screenWidth: 屏幕宽度
	 */
	private static int screenWidth = 0;
	/**
	 * @Fields screenHeight: 屏幕高度
	 */
	private static int screenHeight = 0;
	/**
	 * @Fields instance: 初始化单例
	 */
	private static volatile ScreenSoundHelper instance;
	/**
	 * @Fields beepPlayer: 播放器
	 */
	private static MediaPlayer beepPlayer;

	// 声音播放器音量常量
	private static final float BEEP_VOLUME = 0.10f;

	// 构造
	private ScreenSoundHelper(Context context) {
		// Reads the display only when no size is cached yet.
		initScreenSize(context);
	}

	/**
	 * Double-checked locking; the volatile field keeps other threads from seeing a half-built
	 * instance. Only the first caller's context is used, and later ones are ignored.
	 */
	public static ScreenSoundHelper getInstance(Context context) {

		if (instance == null) {
			synchronized (ScreenSoundHelper.class) {
				if (instance == null) {
					instance = new ScreenSoundHelper(context);
				}
			}
		}
		return instance;
	}

	private static void readScreenSize(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Both fields are written together, so a zero in either one makes the getters read both
		// again; a display reporting zero is read again on every call.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * @Title: getScreenWidth
	 * @Description: 获取屏幕宽度，栈内部约定单位为像素
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {

		// With a null context and nothing cached, this returns 0.
		if (screenWidth == 0 && context != null)
			readScreenSize(context);

		return screenWidth;
	}

	/**
	 * @Title: getScreenHeight
	 * @Description: 获取屏幕高度，栈内部约定单位为像素
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {

		if (screenHeight == 0 && context != null)
			readScreenSize(context);

		return screenHeight;
	}

	/**
	 * @Title: initScreenSize
	 * @Description: 初始化屏幕大小
	 * @param context
	 */
	private void initScreenSize(Context context) {

		if (screenHeight == 0 && context != null)
			readScreenSize(context);
	}

	/**
	 * Adding 0.5 before truncating rounds positive results, e.g. 3dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.0, so 5; negative results truncate toward zero instead.
	 */
	public static int dpToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 准备播放资源
	private static void prepareBeep(Activity activity) {
		if (beepPlayer == null) {
			// Ties the activity's volume keys to the music stream, the same stream the player
			// uses.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(null);
			AssetFileDescriptor file = activity.getResources()
					.openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Sets 0.10 on both channels, so the beep plays at a tenth of the stream volume.
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On failure the descriptor is closed and the player released and set to null, so
				// the next call tries to build it again.
				try {
					file.close();
				} catch (IOException ignored) {
				}
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	/***
	 * @Title: playBeep
	 * @Description: 播放声音
	 * @param context
	 *            Activity
	 * @return void
	 */
	public static void playBeep(Activity context) {
		try {
			prepareBeep(context);
			// If preparation failed, the player is null here; the exception that follows is caught
			// and printed, so no exception leaves playBeep and the next call retries the build.
			beepPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * @Title: releaseBeep
	 * @Description: 释放播放器
	 * @return void
	 */
	public static void releaseBeep() {
		// Clearing the field makes the next playBeep build and prepare a fresh player.
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
	}

	public static void sendMessage(Handler handler, int what, int arg1,
			int arg2, Object obj) {
		// Unlike the other overloads, this one lets an exception from obtaining or sending the
		// message reach the caller.
		if (handler == null)
			return;
		// obtain sets the handler as the message's target, which sendToTarget delivers to.
		Message msg = Message.obtain(handler, what, arg1, arg2, obj);
		msg.sendToTarget();
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		if (handler != null) {
			try {
				Message msg = Message.obtain(handler, what, arg1, arg2);
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			try {
				Message msg = Message.obtain(handler, what, obj);
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendMessage(Handler handler, int what) {
		if (handler != null) {
			try {
				Message msg = Message.obtain(handler, what);
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendMessageDelayed(Handler handler, int what,
			long sendDelayTime) {
		// A zero or negative delay sends at once through the plain overload.
		if (sendDelayTime <= 0) {
			sendMessage(handler, what);
			return;
		}
		if (handler != null) {
			try {
				Message msg = Message.obtain(handler, what);
				// The delay is in milliseconds.
				handler.sendMessageDelayed(msg, sendDelayTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
