package com.drarenor.dap.nest.kernel.meta;

/**
 * 服务排序.
 */
public interface DwOrder {

    /**
     * 服务排序.
     *
     * @return 服务排序
     */
    default int order() {
        // Implementations that do not override this all share order 0, so their relative order is
        // not set here.
        return 0;
    }
}
