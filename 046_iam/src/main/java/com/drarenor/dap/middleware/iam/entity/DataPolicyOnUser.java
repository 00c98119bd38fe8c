/*
 * Records that a policy sid applies to a user sid, and uk_datapolicyonuser_usersid_policysid
 * allows only one row per pair. Both columns are NOT NULL BIGINT held as primitive longs, so a
 * field that is never set is saved as 0 and still counts toward the unique key.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "datapolicyonuser",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_datapolicyonuser_usersid_policysid",
                columnNames = {"user_sid","policy_sid"}
        )})
public class DataPolicyOnUser extends BaseEntity {

    @Column(name = "user_sid",nullable = false,columnDefinition = "BIGINT(20)")
    private long userSid;

    @Column(name = "policy_sid",nullable = false,columnDefinition = "BIGINT(20)")
    private long policySid;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }
}
