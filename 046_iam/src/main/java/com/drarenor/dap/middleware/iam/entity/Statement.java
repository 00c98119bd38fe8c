/*
 * Persists one policy statement, which for a tenant ties a policy SID to a target SID with an
 * effect string and a data type string. Unlike the other entities here, it extends no base class
 * and carries its own id. Its accessors only read and write fields.
 */
package com.drarenor.dap.middleware.iam.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key allows one statement per policy and target pair. The separate target_sid index
 * serves lookups of all statements for one target.
 */
@Entity
@Table(name="statement",
uniqueConstraints = @UniqueConstraint(name = "uk_statement_policysid_targetsid",columnNames = {"policy_sid","target_sid"}),
indexes = @Index(name = "idx_statement_targetsid",columnList = "target_sid"))
public class Statement implements Serializable {
    // No generator is declared, so the caller must assign sid before persisting; otherwise every
    // new instance starts at 0.
    @Id
    private long sid;
	/**
     *租户SID
     */
    @Column(name="tenant_sid",nullable = false)
    private long tenantSid;
    /**
     * 策略SID
     */
    @Column(name="policy_sid",nullable = false)
    private long policySid;


    /**
     * 权力授受目标sid
     */
    @Column(name = "target_sid",nullable = false)
    private long targetSid;

    /**
     * 允许or拒绝
     */
    @Column(name="effect",nullable = false,length = 40)
    private String effect;
    /**
     * 数据类型
     */
    @Column(nullable = false,length = 40)
    private String type;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }

    public long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(long targetSid) {
        this.targetSid = targetSid;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
