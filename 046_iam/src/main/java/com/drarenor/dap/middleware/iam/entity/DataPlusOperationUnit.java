package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An operation unit (org, user ...) a data-plus policy or statement applies to; type tells which
 * of the two policy_sid points at.
 */
@Getter
@Setter
@Entity
@Table(name = "data_plus_operation_unit")
public class DataPlusOperationUnit extends BaseEntity {

    @Column(name = "tenant_sid")
    private long tenantSid;

    /**
     * No relation is mapped; type alone says which table this sid belongs to.
     */
    @Column(name = "policy_sid")
    private long policySid;

    @Column(length = 40)
    private String type;

    @Column(name = "unit_id", length = 100)
    private String unitId;

    @Column(name = "unit_name", length = 200)
    private String unitName;

    /**
     * Starts true in Java, so new rows are stored with status 1 unless set otherwise.
     */
    @Column(columnDefinition = "bit(1) DEFAULT 1")
    private boolean status = true;
}
