/*
 * JSON body for getResult: the base fields plus requestId.
 */
package com.alletec.scan.bean;

public class GetResultBean extends BaseBean {
    private String requestId;

    public GetResultBean(String requestId) {
        this.requestId = requestId;
    }
}
