/*
 * JSON body for checkInfoOne: the base fields plus barCode.
 */
package com.alletec.scan.bean;

public class CheckInfoOneBean extends BaseBean {
    private String barCode;

    public CheckInfoOneBean(String barCode) {
        this.barCode = barCode;
    }
}
