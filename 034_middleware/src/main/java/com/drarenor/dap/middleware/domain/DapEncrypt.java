package com.drarenor.dap.middleware.domain;

/**
 * An encrypted request body: {@code {"eData": "..."}}.
 */
public class DapEncrypt {

    private String eData;

    /**
     * With a lower-case e, Jackson names the property "eData". A getEData would map it to "edata".
     */
    public String geteData() {
        return eData;
    }

    public void seteData(String eData) {
        this.eData = eData;
    }
}
