/*
 * Persists a partitioned link from a user sid to a role sid, with optional time bounds and a
 * status flag. The table allows at most one row per user and role pair, and an index on role_sid
 * serves lookups from the role side. The accessors read and write fields directly and validate
 * nothing.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "association", uniqueConstraints = @UniqueConstraint(name = "uk_association_usersid_rolesid", columnNames = {"user_sid","role_sid"}),
                            indexes = @Index(name = "idx_association_rolesid", columnList = "role_sid"))
public class Association extends BaseEntityWithPartition {

    // Both sids are NOT NULL primitives, so an unset sid is written as 0. A second row with the
    // same user_sid and role_sid violates uk_association_usersid_rolesid.
    @Column(name = "user_sid", nullable = false, columnDefinition = "BIGINT(20)")
    private long userSid;

    @Column(name = "role_sid", nullable = false, columnDefinition = "BIGINT(20)")
    private long roleSid;

    // Of the three time fields, only this column carries an explicit DATETIME definition with a
    // NULL default, so leaving it null stores NULL.
    @Column(name = "expired_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '过期日期'")
    private LocalDateTime expiredTime;

    @Column(name = "effective_date")
    /**生效日期*/
    private LocalDateTime effectiveDate;

    @Column(name = "expired_date")
    /**过期日期*/
    private LocalDateTime expiredDate;

    // This is a primitive boolean, so a new instance starts as false until setStatus is called.
    @Column(name = "status")
    /**状态*/
    private boolean status;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getRoleSid() {
        return roleSid;
    }

    public void setRoleSid(long roleSid) {
        this.roleSid = roleSid;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(LocalDateTime effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public LocalDateTime getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(LocalDateTime expiredDate) {
        this.expiredDate = expiredDate;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
