/*
 * Holds one check record as read-only strings: the check type and real flag codes, product image
 * URL, name, spec, number and scan time. With no setters or constructor arguments, values arrive
 * only by deserialization or reflection, and every field starts as an empty string.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class CheckListData implements Serializable {
    private String check_type = ""; //"2" 人工
    private String isReal = ""; //"0" 真
    private String productUrl = "";
    private String productName = "";
    private String productSpec = "";
    private String scanTime = "";
    private String productNo = "";

    public String getCheck_type() {
        return check_type;
    }

    public String getIsReal() {
        return isReal;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getProductNo() {
        return productNo;
    }
}
