package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * A cloud device of an order (OMC).
 */
@Data
public class OrderCloudDeviceVO {
    /**
     * The order the device belongs to; code and name describe the device itself.
     */
    private String orderCode;
    private String code;
    private String name;
}
