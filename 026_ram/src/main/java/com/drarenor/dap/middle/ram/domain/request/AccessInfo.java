package com.drarenor.dap.middle.ram.domain.request;

/**
 * A request that runs through a policy chain; the id names it in the logs.
 */
public class AccessInfo {

    /**
     * Used only to name the request in logs; nothing here checks that it is set or unique.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
