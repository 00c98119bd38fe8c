/*
 * JPA entity for the isv_credential table, holding a developer key and secret pair tied to a
 * tenant and a system id. It also keeps an optional description and the time of the last
 * verification. It is a plain data holder, and every accessor reads or assigns its field with no
 * checks.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Unlike the other entities here, no column definitions, lengths or constraints are declared, so
 * the schema comes from JPA defaults for each Java type.
 */
@Entity
@Table(name = "isv_credential")
public class IsvCredential extends BaseEntity {

    /**
     * Business identifier mapped to its own id column, separate from whatever key BaseEntity
     * supplies.
     */
    @Column(name = "id")
    private String id;

    @Column(name = "dev_key")
    private String devKey;

    @Column(name = "dev_secret")
    private String devSecret;

    @Column(name = "tenant_sid")
    private long tenantSid;

    @Column(name = "description")
    private String description;

    /**
     * LocalDateTime carries no zone, so it is stored as a local timestamp.
     */
    @Column(name = "verify_date")
    private LocalDateTime verifyDate;

    @Column(name = "sys_id")
    private String sysId;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(final String devKey) {
        this.devKey = devKey;
    }

    public String getDevSecret() {
        return devSecret;
    }

    public void setDevSecret(final String devSecret) {
        this.devSecret = devSecret;
    }

    /**
     * Primitive long, so it is 0 when never set.
     */
    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(final long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public LocalDateTime getVerifyDate() {
        return verifyDate;
    }

    public void setVerifyDate(final LocalDateTime verifyDate) {
        this.verifyDate = verifyDate;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(final String sysId) {
        this.sysId = sysId;
    }

}
