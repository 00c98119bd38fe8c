/*
 * Carries the request's arguments as a single untyped map, so any key and value types are
 * accepted.
 */
package com.drarenor.dap.middleware.iam.domain.eai;

import java.util.Map;

/**
 * EAI request 的參數
 */
public class EaiRequestParameter {

    public Map<Object,Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<Object, Object> parameter) {
        this.parameter = parameter;
    }

    private Map<Object,Object> parameter;
}
