/*
 * Wraps one photo's file path in a Serializable bean, so it can be put into intents and bundles.
 */
package com.lanbetec.galleryfinal.model;

import java.io.Serializable;

/**
 * 一张图片，以文件路径表示
 */
public class PhotoInfo implements Serializable {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
