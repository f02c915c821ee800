/*
 * Holds one entry of check history: its id, the scanned code, the uploaded image URL, the AI
 * result and time, the manual result and time, and the product name. Every field is a String that
 * starts empty, so results and times must be parsed or compared as text by whoever reads them.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class HistoryItemData implements Serializable {

    private String id = ""; //检测id
    private String qrcode = ""; //扫码结果
    private String upload_img_url = ""; //上传图片url
    /**
     * The result is text, not a boolean: compare against true and false as strings, and an empty
     * value matches neither.
     */
    private String ai_result = ""; //ai 结果 true ->真  false -> 伪
    /**
     * No unit is stated here; parse it before summing or comparing.
     */
    private String ai_time = ""; //ai 耗时
    /**
     * Same text form as ai_result, so the same comparison and empty case apply.
     */
    private String manual_result = ""; //人工/ai 结果 true ->真  false -> 伪
    private String manual_time = ""; //人工 耗时
    private String product_name = ""; //产品名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUpload_img_url() {
        return upload_img_url;
    }

    public void setUpload_img_url(String upload_img_url) {
        this.upload_img_url = upload_img_url;
    }

    public String getAi_result() {
        return ai_result;
    }

    public void setAi_result(String ai_result) {
        this.ai_result = ai_result;
    }

    public String getAi_time() {
        return ai_time;
    }

    public void setAi_time(String ai_time) {
        this.ai_time = ai_time;
    }

    public String getManual_result() {
        return manual_result;
    }

    public void setManual_result(String manual_result) {
        this.manual_result = manual_result;
    }

    public String getManual_time() {
        return manual_time;
    }

    public void setManual_time(String manual_time) {
        this.manual_time = manual_time;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
