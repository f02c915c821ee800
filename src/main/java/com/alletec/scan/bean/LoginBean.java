/*
 * JSON body for login: the base fields plus phone and password.
 */
package com.alletec.scan.bean;

public class LoginBean extends BaseBean {
    private String phone;
    private String password;

    public LoginBean(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
