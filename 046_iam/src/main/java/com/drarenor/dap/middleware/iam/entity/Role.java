package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A role of a tenant within a role catalog, optionally bound to an org (org_sid 0 when not). uri is
 * the colon-separated path of the role under its org.
 */
@Getter
@Setter
@Entity
@Table(name = "role", uniqueConstraints = @UniqueConstraint(name = "uk_role_tenantsid_id", columnNames = {"TENANT_SID", "ID"}))
public class Role extends BaseEntityWithPartition {

    // Unique per tenant across all role catalogs, unlike OrgType, whose ID is unique only per
    // catalog.
    @Column(name = "ID", nullable = false, length = 100)
    private String id;

    @Column(nullable = false, length = 100)
    private String name;

    @Column(name = "rolecatalog_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long roleCatalogSid;

    @Column(name = "org_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long orgSid;

    @Column(columnDefinition = "INT(11) DEFAULT 0")
    private int priority;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean readonly;

    // The Java initializer matches the column default, so a Role built in code and a row inserted
    // without this column both start visible.
    @Column(columnDefinition = "bit(1) DEFAULT 1")
    private boolean visible = true;

    @Column(length = 512)
    private String remark;

    private String uri;

    private String urn;
}
