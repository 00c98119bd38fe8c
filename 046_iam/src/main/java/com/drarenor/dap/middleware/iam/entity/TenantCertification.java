package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The real-name (e-sign) certification of a tenant.
 */
@Getter
@Setter
@Entity
@Table(name = "tenantcertification")
public class TenantCertification extends BaseEntity {

    /**
     * A plain sid column with no mapped association. findByTenantSid expects at most one row per
     * tenant, but no unique key enforces it.
     */
    @Column(name = "tenant_sid")
    private long tenantSid;

    @Column(length = 200)
    private String name;

    @Column(name = "account_id", length = 100)
    private String accountId;

    @Column(name = "service_id", length = 100)
    private String serviceId;

    /**
     * Checked across all tenants by existsTenantCertificationByBusinessAccountingNo.
     */
    @Column(name = "business_accounting_no", length = 100)
    private String businessAccountingNo;

    @Column(length = 200)
    private String address;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean passed;
}
