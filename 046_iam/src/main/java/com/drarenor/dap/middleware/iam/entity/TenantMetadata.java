/*
 * Stores one tenant's value for one metadata column. The unique key on TENANT_SID and COLUMN_SID
 * allows a single value per column per tenant, so a second write for the same pair must update the
 * existing row instead of inserting a new one.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "tenantmetadata", uniqueConstraints = @UniqueConstraint(name = "uk_tenantmetadata_tenantsid_columnsid", columnNames = {"TENANT_SID", "COLUMN_SID"}))
public class TenantMetadata extends BaseEntityWithTenant {

    // Id of the metadata column. It is a primitive, so an unset column saves as 0.
    @Column(name = "COLUMN_SID", nullable = false)
    private long columnSid;

    // Wide enough for a SAML identity provider's certificate (the saml catalog's credentials).
    @Column(nullable = false, length = 4000)
    private String value;

    public long getColumnSid() {
        return columnSid;
    }

    public void setColumnSid(long columnSid) {
        this.columnSid = columnSid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
