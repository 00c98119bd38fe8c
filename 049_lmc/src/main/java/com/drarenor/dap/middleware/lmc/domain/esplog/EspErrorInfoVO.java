package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.Data;

/**
 * The error a service returned in its execution block.
 */
@Data
public class EspErrorInfoVO {

    /**
     * The codes are kept as text, not numbers.
     */
    private String errorCode;
    private String description;
    private String sqlCode;
    private String serviceName;
}
