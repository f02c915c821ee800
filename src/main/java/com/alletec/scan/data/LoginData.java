/*
 * The logged-in user's token, phone, nickname and avatar URL. Only nickname and photo have
 * setters; token and phone stay as loaded. LoginManager stores this record as JSON and treats a
 * non-empty token as logged in.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class LoginData implements Serializable {
    private String token = "";
    private String phone = "";
    private String nickname = "";
    private String photo = ""; //头像url

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
