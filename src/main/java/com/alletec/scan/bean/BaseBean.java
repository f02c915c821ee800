/*
 * Base of every JSON request body. Gson writes its private fields, and those of each subclass,
 * under their field names as JSON keys.
 */
package com.alletec.scan.bean;

import com.alletec.scan.config.AppConfig;
import com.alletec.scan.util.LoginManager;

/**
 * JSON request body. Every request carries the device, the client and, when logged in, the token.
 */
public class BaseBean {
    private String deviceId;
    private String source;
    private String sourceVersion;
    /**
     * Evaluated when the bean is constructed, so a bean built before login carries "" even if it
     * is sent later.
     */
    private String token = LoginManager.isLoggedIn() ? LoginManager.getLoginData().getToken() : "";

    public BaseBean() {
        this(AppConfig.deviceId, AppConfig.platform, AppConfig.versionName);
    }

    public BaseBean(String deviceId, String source, String sourceVersion) {
        this.deviceId = deviceId;
        this.source = source;
        this.sourceVersion = sourceVersion;
    }
}
