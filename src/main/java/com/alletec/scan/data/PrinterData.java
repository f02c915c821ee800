/*
 * An English name and a Chinese name, set once in the constructor and only read after that.
 */
package com.alletec.scan.data;

import java.io.Serializable;

public class PrinterData implements Serializable {
    private String en_name = "";
    private String cn_name = "";

    public PrinterData(String en_name, String cn_name) {
        this.en_name = en_name;
        this.cn_name = cn_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getCn_name() {
        return cn_name;
    }
}
