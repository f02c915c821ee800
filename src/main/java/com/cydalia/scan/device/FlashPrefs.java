/*
 * Returns the stored flash-mode string, falling back to a default that depends on the device when
 * nothing is stored.
 */
package com.cydalia.scan.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class FlashPrefs {
	public static String getFlashMode(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The manufacturer check is case-sensitive, so it accepts only these two spellings; a
		// stored value always wins over any of the three defaults.
		if (Build.MANUFACTURER.equals("motorola")||Build.MANUFACTURER.equals("Motorola")) {
			return prefs.getString(ScanSettings.FLASH_PREF_KEY, "5");
		} else if (Build.MODEL.equals("MT620")) {
			return prefs.getString(ScanSettings.FLASH_PREF_KEY, "2");
		} else {
			return prefs.getString(ScanSettings.FLASH_PREF_KEY, "1");
		}
	}
}
