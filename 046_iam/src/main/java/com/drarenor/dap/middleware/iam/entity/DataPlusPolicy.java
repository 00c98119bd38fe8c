package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Data-plus permission of one target (user, role ...) on one resource of an app.
 */
@Getter
@Setter
@Entity
@Table(name = "data_plus_policy")
public class DataPlusPolicy extends BaseEntity {

    @Column(name = "tenant_sid")
    private long tenantSid;

    @Column(name = "sys_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long sysSid;

    @Column(length = 40)
    private String type;

    /**
     * target_sid has no mapped relation; type says what kind of target it names.
     */
    @Column(name = "target_sid")
    private long targetSid;

    @Column(name = "resource_id", length = 200)
    private String resourceId;

    @Column(name = "resource_type", length = 40)
    private String resourceType;

    /**
     * Conditions are kept as one unparsed TEXT value.
     */
    @Column(columnDefinition = "TEXT")
    private String conditions;
}
