package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A data filter or edit limit of a data-plus policy.
 */
@Getter
@Setter
@Entity
@Table(name = "data_plus_statement")
public class DataPlusStatement extends BaseEntity {

    @Column(name = "tenant_sid")
    private long tenantSid;

    /**
     * policy_sid is the data-plus policy this statement belongs to.
     */
    @Column(name = "policy_sid")
    private long policySid;

    @Column(length = 40)
    private String type;

    /**
     * value and filter are unbounded TEXT and not parsed by this entity.
     */
    @Column(columnDefinition = "TEXT")
    private String value;

    @Column(columnDefinition = "TEXT")
    private String filter;

    @Column(length = 500)
    private String description;

    @Column(name = "error_description", length = 500)
    private String errorDescription;
}
