package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * Holds only signType, a boxed Integer, so an unset type stays null.
 */
public class SignPos {

    private Integer signType;

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }
}
