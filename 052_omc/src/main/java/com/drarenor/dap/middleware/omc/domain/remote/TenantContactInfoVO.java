package com.drarenor.dap.middleware.omc.domain.remote;

public class TenantContactInfoVO {

    /**
     * One String, not a list. Its format is not checked here.
     */
    private String contacts;

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
