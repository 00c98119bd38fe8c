/*
 * Persists a directed trust link from an owner tenant instance to a target tenant instance,
 * storing each side by both its numeric SID and its string ID. The unique key on owner_sid and
 * target_sid allows one row per ordered pair, so A trusting B and B trusting A are two separate
 * rows. The accessors only read and write the fields and do not check that each SID matches its
 * ID.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "service_tenant_trust_relation",
        uniqueConstraints = @UniqueConstraint(name="uk_ownersid_targetsid",columnNames = {"owner_sid", "target_sid"}))
public class ServiceTenantTrustRelation extends BaseEntity {

    /**
     * 授信租户实例sid
     */
    @Column(name = "owner_sid", columnDefinition = "BIGINT(19) NOT NULL COMMENT '当前租户SID'")
    private Long ownerSid;

    /**
     * 授信租户实例id
     */
    @Column(name = "owner_id",columnDefinition = "VARCHAR(40) NOT NULL COMMENT '当前租户ID'")
    private String ownerId;


    /**
     * 被授信租户实例sid
     */
    @Column(name = "target_sid", columnDefinition = "BIGINT(19) NOT NULL COMMENT '信任租户SID'")
    private Long targetSid;

    /**
     * 被授信租户实例id
     */
    @Column(name = "target_id", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '信任租户ID'")
    private String targetId;


    public Long getOwnerSid() {
        return ownerSid;
    }

    // All four columns are NOT NULL, so every one must be set before the row is saved.
    public void setOwnerSid(Long ownerSid) {
        this.ownerSid = ownerSid;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
