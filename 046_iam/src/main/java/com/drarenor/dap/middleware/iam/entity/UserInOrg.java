/*
 * Maps a row of userinorg, which places a user in an organization with an optional role and a
 * priority. The unique key on user_sid and org_sid allows one row per user per organization.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "userinorg",
        uniqueConstraints = {@UniqueConstraint(name = "uk_userinorg_usersid_orgsid",
                columnNames = {"user_sid", "org_sid"})})
public class UserInOrg extends BaseEntity {

    //users表中的Sid
    @Column(name = "user_sid", nullable = false, columnDefinition = "BIGINT(20)")
    private long userSid;

    //组织表中的Sid
    @Column(name = "org_sid", nullable = false)
    private long orgSid;

    // roleSid and priority both start at 0 in Java and default to 0 in the table. A link built
    // with the two-argument constructor therefore stores 0 for both.
    @Column(columnDefinition = "BIGINT(20) DEFAULT 0")
    private long roleSid;

    //优先级
    @Column(nullable = false, columnDefinition = "INT(11) DEFAULT 0")
    private long priority;

    // JPA needs this no-argument constructor to instantiate the rows it loads.
    public UserInOrg() {
    }

    // Sets only the user and organization pair; role and priority stay 0 until their setters are
    // called.
    public UserInOrg(long userSid, long orgSid) {
        this.userSid = userSid;
        this.orgSid = orgSid;
    }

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

    public long getRoleSid() {
        return roleSid;
    }

    public void setRoleSid(long roleSid) {
        this.roleSid = roleSid;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }
}
