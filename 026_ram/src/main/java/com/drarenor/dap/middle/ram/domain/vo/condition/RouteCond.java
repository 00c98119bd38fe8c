package com.drarenor.dap.middle.ram.domain.vo.condition;

import com.drarenor.dap.middle.ram.domain.page.Pageable;

/**
 * Route query: each field set narrows the result.
 */
public class RouteCond extends Pageable {

    /**
     * method and path are the Route columns, where path may hold an Ant pattern; a null field does
     * not narrow the query.
     */
    private String app;
    private String method;
    private String path;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
