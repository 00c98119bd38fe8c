package com.drarenor.dap.middle.ram.domain.vo;

import java.io.Serializable;

/**
 * A route pattern: HTTP method and path (an Ant pattern or a plain path).
 */
public class PatternVO implements Serializable {

    private String method;
    private String path;

    /**
     * Leaves method and path null, to be filled through the setters.
     */
    public PatternVO() {
    }

    public PatternVO(String method, String path) {
        this.method = method;
        this.path = path;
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

    /**
     * Returns the same value as getPath().
     */
    public String path() {
        return path;
    }
}
