/*
 * JSON body for register: the base fields plus phone, verification code and password.
 */
package com.alletec.scan.bean;

public class RegisterBean extends BaseBean {
    private String phone;
    private String code;
    private String password;

    public RegisterBean(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
