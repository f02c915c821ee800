/*
 * Each call reads the flag through PreferenceUtils, so a change takes effect on the next check; it
 * defaults to false.
 */
package com.alletec.scan.config;

import com.alletec.scan.util.PreferenceUtils;

public class ScanConfig {

    /**
     * Whether blurred frames are accepted; written by SettingActivity.
     */
    public static boolean isOpenVague() {
        return PreferenceUtils.getInstance().getBoolean("is_open_vague", false);
    }
}
