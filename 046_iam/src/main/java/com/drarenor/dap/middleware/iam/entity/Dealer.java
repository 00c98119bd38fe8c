package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant registered as dealer; status 1 is active.
 */
@Getter
@Setter
@Entity
@Table(name = "dealer")
public class Dealer extends BaseEntity {

    /**
     * Boxed, so a dealer row may have no tenant_sid.
     */
    @Column(name = "tenant_sid")
    private Long tenantSid;

    @Column(columnDefinition = "INT(2) DEFAULT 1")
    private int status;

    @Column(length = 500)
    private String remark;
}
