package com.drarenor.dap.middleware.boot.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithTenant;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of IAM's policy table: the functional permission policy of one target on one app.
 */
@Getter
@Setter
public class Policy extends BaseEntityWithTenant {

    private String id;

    private String name;

    /**
     * sysSid and targetSid are primitives, so an unset one reads as 0.
     */
    private long sysSid;

    private long targetSid;

    private String type;

    private String statementValue;
}
