package com.drarenor.dap.middleware.lmc.domain;

import lombok.Data;

/**
 * Tenant or app as IAM returns it: sid, id and name.
 */
@Data
public class CommonVO {

    /**
     * Boxed, so a missing sid is null rather than 0.
     */
    private Long sid;

    private String id;

    private String name;
}
