package com.drarenor.dap.middle.ram.domain.vo.condition;

import com.drarenor.dap.middle.ram.domain.page.Pageable;

/**
 * Policy query: each field set narrows the result.
 */
public class PolicyCond extends Pageable {

    /**
     * type is a PolicyType or ApiPolicyType name, as stored on Policy; a null field does not
     * narrow the query.
     */
    private String app;
    private String id;
    private String type;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
