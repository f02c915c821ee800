/*
 * Holds one feedback type, an id and its text, plus a selection flag that starts false and is
 * changed only through setSelect.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class FeedbackTypeItemBean implements Serializable {
    private String type_id = ""; //id
    private String type_content = ""; //内容
    /**
     * Named isSelect, so its getter is isSelect() and its setter is setSelect; the flag stands
     * apart from the id and text.
     */
    private boolean isSelect = false;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_content() {
        return type_content;
    }

    public void setType_content(String type_content) {
        this.type_content = type_content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
