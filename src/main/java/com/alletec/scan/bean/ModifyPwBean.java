/*
 * JSON body for modifyPassword: the base fields plus the old and the new password.
 */
package com.alletec.scan.bean;

public class ModifyPwBean extends BaseBean {
    private String oldPassword;
    private String newPassword;

    public ModifyPwBean(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
