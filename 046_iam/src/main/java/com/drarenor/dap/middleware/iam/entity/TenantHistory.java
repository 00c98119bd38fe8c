/*
 * Maps a row of tenanthistory, one audit entry for a tenant: the auditor's id, the audit time, an
 * integer confirm result and a free-text description, all set through plain getters and setters.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "tenanthistory")
public class TenantHistory extends BaseEntity {

    /**
     * confirm, auditor and tenantSid are primitives, so they are never null in Java, and an entry
     * saved without setting them writes 0 for each.
     */
    @Column(nullable = false)
    private int confirm;

    /**
     * Declared TEXT, so the description is not limited to the default varchar length of a string
     * column.
     */
    @Column(columnDefinition = "TEXT")
    private String description;

    @Column(nullable = false)
    private long auditor;

    @Column(name = "TENANT_SID", nullable = false)
    private long tenantSid;

    /**
     * auditDate carries no nullable constraint, so an entry can be saved without an audit time.
     */
    @Column(columnDefinition = "DATETIME")
    private LocalDateTime auditDate;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAuditor() {
        return auditor;
    }

    public void setAuditor(long auditor) {
        this.auditor = auditor;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public LocalDateTime getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(LocalDateTime auditDate) {
        this.auditDate = auditDate;
    }
}
