/*
 * Lets an implementation report its sort order, zero unless overridden.
 */
package com.drarenor.dap.nest.kernel.meta;

public interface JaOrder {
    /**
     * 排序
     * @return 默认=0
     */
    default int order(){
        return 0;
    }
}
