/*
 * JSON body for sendCode: the base fields plus phone.
 */
package com.alletec.scan.bean;

public class SendCodeBean extends BaseBean {
    private String phone;

    public SendCodeBean(String phone) {
        this.phone = phone;
    }
}
