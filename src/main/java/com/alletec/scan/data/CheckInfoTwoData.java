/*
 * Holds a reduced check result: the genuineness label, the recognised and original image URLs, a
 * scan count and a first scan time, each defaulting to an empty string. The three constants name
 * the label codes so callers can compare resultType by name instead of raw strings.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class CheckInfoTwoData implements Serializable{
    /**
     * Codes follow the note on resultType: 0 real, 1 fake, 2 unknown. The empty default of
     * resultType matches none of them.
     */
    public static final String UNKNOW = "2";
    public static final String REAL = "0";
    public static final String FAKE = "1";
    private String resultType = "";//真伪标签	（可取值:0=真，1=伪，2=未知）
    private String uploadScanUrl = "";//识别图 根据原均质图、识别图在前端绘制不同类型的结果图
    private String originScanUrl = "";//原均质图 同上
    private String scanCount = "";
    private String firstScanTime = "";


    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getUploadScanUrl() {
        return uploadScanUrl;
    }

    public void setUploadScanUrl(String uploadScanUrl) {
        this.uploadScanUrl = uploadScanUrl;
    }

    public String getOriginScanUrl() {
        return originScanUrl;
    }

    public void setOriginScanUrl(String originScanUrl) {
        this.originScanUrl = originScanUrl;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getFirstScanTime() {
        return firstScanTime;
    }

    public void setFirstScanTime(String firstScanTime) {
        this.firstScanTime = firstScanTime;
    }
}
