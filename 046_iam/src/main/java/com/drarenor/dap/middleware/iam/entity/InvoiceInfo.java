package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Invoice title and tax code of a tenant; tenant_sid may be null.
 */
@Getter
@Setter
@Entity
@Table(name = "invoiceinfo")
public class InvoiceInfo extends BaseEntity {

    @Column(name = "tenant_sid")
    private Long tenantSid;

    @Column(name = "invoice_title", length = 200)
    private String invoiceTitle;

    @Column(name = "tax_code", length = 100)
    private String taxCode;
}
