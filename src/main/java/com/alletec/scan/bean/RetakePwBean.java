/*
 * JSON body for retakePassword: the base fields plus phone, code and the new password.
 */
package com.alletec.scan.bean;

public class RetakePwBean extends BaseBean {
    private String phone;
    private String code;
    private String password;

    public RetakePwBean(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
