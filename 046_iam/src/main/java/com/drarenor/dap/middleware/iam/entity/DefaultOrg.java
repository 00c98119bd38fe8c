/*
 * Records a default org sid for a user sid, one row per pair. The fields have no @Column, so the
 * persistence provider's naming strategy decides the column names, and unset sids are stored as 0.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "defaultorg",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_defaultorg_usersid_orgsid",
                columnNames = {"userSid","orgSid"}
        )})
public class DefaultOrg extends BaseEntity{
    private long userSid;
    private long orgSid;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getOrgSid() {
        return orgSid;
    }

    public void setOrgSid(long orgSid) {
        this.orgSid = orgSid;
    }
}
