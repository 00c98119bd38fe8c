/*
 * Holds only the bnpl code of the order to delete, which is set and read through its accessors.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl.request;

public class DeleteBnplOrderRequest {

    private String bnplCode;


    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }
}
