/*
 * Records that a policy sid applies to an org sid, and uk_datapolicyonorg_orgsid_policysid allows
 * only one row per pair. Both columns are NOT NULL BIGINT held as primitive longs, so a field that
 * is never set is saved as 0 and still counts toward the unique key.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "datapolicyonorg",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_datapolicyonorg_orgsid_policysid",
                columnNames = {"org_sid","policy_sid"}
        )})
public class DataPolicyOnOrg extends BaseEntity {

    @Column(name = "org_sid",nullable = false,columnDefinition = "BIGINT(20)")
    private long orgSid;

    @Column(name = "policy_sid",nullable = false,columnDefinition = "BIGINT(20)")
    private long policySid;

    public long getOrgSid() {
        return orgSid;
    }

    public void setOrgSid(long orgSid) {
        this.orgSid = orgSid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }
}
