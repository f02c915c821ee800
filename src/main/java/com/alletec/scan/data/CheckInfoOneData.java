/*
 * Gson fills these fields by name. Keys missing from the JSON keep "", while an explicit JSON null
 * sets the field to null. Being Serializable, the record can travel in a Bundle.
 */
package com.alletec.scan.data;

import java.io.Serializable;

/**
 * Product found for a scanned code; model_type "ynby_001" is the fused query.
 */
public class CheckInfoOneData implements Serializable {
    private String productId = "";
    private String productCode = "";
    private String productName = "";
    private String productSpec = "";
    private String productUrl = "";
    private String companyName = "";
    private String qrCodeLinkUrl = "";
    private String model_type = "";

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getQrCodeLinkUrl() {
        return qrCodeLinkUrl;
    }

    public String getModel_type() {
        return model_type;
    }
}
