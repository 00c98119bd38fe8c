/*
 * Holds the two strings shown on a response code tab, srvVer and srvCode. EspLogTabInfoVO refers
 * to it through its responseCode field.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public class EspLogResponseCodeTabInfoVO {


    private String srvVer;

    private String srvCode;

    public String getSrvVer() {
        return srvVer;
    }

    public void setSrvVer(String srvVer) {
        this.srvVer = srvVer;
    }

    public String getSrvCode() {
        return srvCode;
    }

    public void setSrvCode(String srvCode) {
        this.srvCode = srvCode;
    }
}
