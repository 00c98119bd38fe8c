package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * A custom attribute of a goods or strategy.
 */
@Data
public class CustomAttributeVO {
    private String id;
    private String name;
    /**
     * Typed as Object, so any kind of value can be held and readers must check its type.
     */
    private Object value;
}
