/*
 * JSON body for modifyNickName: the base fields plus nickname.
 */
package com.alletec.scan.bean;

public class NickBean extends BaseBean {
    private String nickname;

    public NickBean(String nickname) {
        this.nickname = nickname;
    }
}
