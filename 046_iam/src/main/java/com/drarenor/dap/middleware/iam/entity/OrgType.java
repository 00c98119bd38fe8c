package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * An org type within an org catalog. ID is unique only per tenant and catalog, so the same ID may
 * repeat across catalogs.
 */
@Getter
@Setter
@Entity
@Table(name = "orgtype", uniqueConstraints = @UniqueConstraint(name = "uk_orgtype_tenantsid_orgcatalogsid_id", columnNames = {"TENANT_SID", "orgcatalog_sid", "ID"}))
public class OrgType extends BaseEntityWithPartition {

    @Column(name = "ID", nullable = false, length = 100)
    private String id;

    @Column(nullable = false, length = 40)
    private String name;

    @Column(name = "orgcatalog_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long orgCatalogSid;

    // This is a primitive long, so a type with no parent set is stored as 0, the same as the
    // column default.
    @Column(name = "parent_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long parentSid;

    private String uri;

    private String urn;
}
