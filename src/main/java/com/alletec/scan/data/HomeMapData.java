/*
 * Holds one entry of home map data: a scan title, a truth flag kept as text, and an integer
 * province code.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class HomeMapData implements Serializable {

    private String mapScanTitle = "";
    /**
     * Kept as a String, so checks must compare text; an empty value is the default.
     */
    private String is_true = "";
    /**
     * Starts at 0, which reads the same as a code of 0 once set.
     */
    private int provinceCode = 0;

    public String getMapScanTitle() {
        return mapScanTitle;
    }

    public void setMapScanTitle(String mapScanTitle) {
        this.mapScanTitle = mapScanTitle;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }
}
