package com.drarenor.dap.middle.ram.domain.vo.condition;

import com.drarenor.dap.middle.ram.domain.page.Pageable;

/**
 * Grant query: each field set narrows the result.
 */
public class GrantCond extends Pageable {

    /**
     * A null field does not narrow the query. Paging comes from Pageable, so the same object is
     * passed as both condition and page.
     */
    private String app;
    private String type;
    private String targetId;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
