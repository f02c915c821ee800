/*
 * Answer to a version check, read through getters only. Versions stay plain strings with no
 * comparison here, and arrContent, unlike the other fields, has no default, so it may be null.
 */
package com.alletec.scan.data;

import java.io.Serializable;
import java.util.List;

public class UpdateData implements Serializable {
    private String forceVersion = ""; //低于此版本强制更新
    private String latestVersion = "";
    private String updateUrl = "";
    private List<String> arrContent; //更新内容，每项一行

    public String getForceVersion() {
        return forceVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public List<String> getArrContent() {
        return arrContent;
    }
}
