package com.drarenor.dap.middleware.lmc.domain.remote.pinpoint;

import lombok.Data;

/**
 * An application as Pinpoint lists it.
 */
@Data
public class ApplicationVO {

    /**
     * Field names must match Pinpoint's JSON keys. code is boxed, so it stays null when absent.
     */
    private String applicationName;
    private String serviceType;
    private Integer code;
}
