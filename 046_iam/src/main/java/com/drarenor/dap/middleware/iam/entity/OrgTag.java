package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A tag inside one tag catalog of a tenant. The same ID may repeat in other catalogs of the
 * tenant, but not within one catalog.
 */
@Getter
@Setter
@Entity
@Table(name = "orgtag", uniqueConstraints = @UniqueConstraint(name = "uk_orgtag_tenantsid_tagcatalogsid_id", columnNames = {"TENANT_SID", "tagcatalog_sid", "ID"}))
public class OrgTag extends BaseEntityWithIdAndTenant {

    @Column(length = 40)
    private String name;

    // This is a primitive long, so an unset catalog is written as 0, the same as the column
    // default.
    @Column(name = "tagcatalog_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long tagCatalogSid;
}
