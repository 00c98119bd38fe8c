/*
 * Response carrying one Boolean, inPack; the constructor takes a primitive, so it starts non-null.
 */
package com.drarenor.dap.middleware.cac.domain;

public class InPackCheckResponse {

    //是否在組合包中
    private Boolean inPack;

    public InPackCheckResponse(boolean inPack) {
        this.inPack = inPack;
    }

    public Boolean getInPack() {
        return inPack;
    }

    public void setInPack(Boolean inPack) {
        this.inPack = inPack;
    }
}
