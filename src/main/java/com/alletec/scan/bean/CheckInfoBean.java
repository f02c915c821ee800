/*
 * JSON body for getCheckInfo: the base fields plus historyId.
 */
package com.alletec.scan.bean;

public class CheckInfoBean extends BaseBean {
    private String historyId;

    public CheckInfoBean(String historyId) {
        this.historyId = historyId;
    }
}
