/*
 * data carries the typed payload, e.g. ResultData<CheckInfoData> in ArtificialActivity; code and
 * message start as empty strings and data as null.
 */
package com.alletec.scan.data;

import java.io.Serializable;

/**
 * Envelope of every server answer: code "0" is success, message is shown to the user.
 */
public class ResultData<T> implements Serializable {
    private String code = "";
    private String message = "";
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
