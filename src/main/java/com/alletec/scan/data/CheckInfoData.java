/*
 * Holds one check result as plain fields with getters and setters: product details, scan image
 * URLs, scan times and counts, and detection stats such as request count, total time, model type,
 * artwork and a manual flag. Every String field but check_type starts as an empty string rather
 * than null, and the int and boolean fields start at fixed defaults, so a fresh object reads as
 * blank until values are set. CheckPresenter receives it wrapped in ResultData from the upload
 * call and passes it to CheckView.showCheckResult.
 */
package com.alletec.scan.data;

import java.io.Serializable;

/**
 * Serializable, so a whole result can be written out and read back by Java serialization.
 */
public class CheckInfoData implements Serializable{
    private String resultType = "";//真伪标签	（可取值:0=真，1=伪，2=未知）
    /**
     * Kept apart from resultType; both are free strings and no value is checked against a set of
     * codes here.
     */
    private String isReal = "";//业务真伪：
    private String productUrl = "";
    private String productName = "";
    private String productSpec = "";
    private String uploadScanUrl = "";
    private String originScanUrl = "";
    private String productCode = "";
    /**
     * Times here, like firstScanTime and currentScanTime, are plain strings; nothing in this class
     * parses or checks their format.
     */
    private String productCreatTime = "";
    private String companyName = "";
    /**
     * Held as text, so a caller must parse it before any arithmetic; the empty default will not
     * parse as a number.
     */
    private String scanCount = "";//请求余量
    private String firstScanTime = "";
    private String productBigUrl = "";
    private String qrCodeLinkUrl = "";
    private String currentScanTime = "";
    private String barcode = "";

    /**
     * Starts at -1 rather than 0, so an object whose count was never set can be told apart from
     * one that records zero requests.
     */
    private int request_num = -1; //检测请求次数
    /**
     * Zero both when unset and when measured as zero; as an int of milliseconds it holds up to
     * 2147483647 ms, about 24.8 days.
     */
    private int total_time = 0; //检测请求总耗时 单位 ms
    private String model_type = "";//模型
    private String artwork = "";//图稿

    /**
     * False unless set true.
     */
    private boolean is_manual = false; //是否人工介入

    private String original_map = "";//初始均质图  检测图片初始图像（6位）

    /**
     * The one String field not empty by default, so an object never given a value reads as 1, the
     * certified mark in the note.
     */
    private String check_type = "1";//认证标记 0->非认证 1->认证
    private String history_id = ""; //历史记录id

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCreatTime() {
        return productCreatTime;
    }

    public void setProductCreatTime(String productCreatTime) {
        this.productCreatTime = productCreatTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getProductBigUrl() {
        return productBigUrl;
    }

    public void setProductBigUrl(String productBigUrl) {
        this.productBigUrl = productBigUrl;
    }

    public String getQrCodeLinkUrl() {
        return qrCodeLinkUrl;
    }

    public void setQrCodeLinkUrl(String qrCodeLinkUrl) {
        this.qrCodeLinkUrl = qrCodeLinkUrl;
    }

    public String getCurrentScanTime() {
        return currentScanTime;
    }

    public void setCurrentScanTime(String currentScanTime) {
        this.currentScanTime = currentScanTime;
    }

    public String getIsReal() {
        return isReal;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }


    /**
     * A result of -1 means the count was never set, not that no requests ran.
     */
    public int getRequest_num() {
        return request_num;
    }

    public void setRequest_num(int request_num) {
        this.request_num = request_num;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOriginal_map() {
        return original_map;
    }

    public void setOriginal_map(String original_map) {
        this.original_map = original_map;
    }

    public String getCheck_type() {
        return check_type;
    }

    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }

    /**
     * Named isIs_manual because the field itself is is_manual and the boolean getter adds its own
     * is prefix.
     */
    public boolean isIs_manual() {
        return is_manual;
    }

    public void setIs_manual(boolean is_manual) {
        this.is_manual = is_manual;
    }

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }
}
