/*
 * Maps table inviteduserlink, holding a tenant sid, the org, role and app that the field comments
 * say are added to a user on acceptance, a due date and a user-type flag. It only stores and
 * exposes these values.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "inviteduserlink")
public class InvitedUserLink extends BaseEntity {

    private long tenantSid;

    /**
     * 接受過後 會加到User的組織
     */
    private String org;

    /**
     * 接受過後 會加到User的角色
     */
    private String role;

    /**
     * 接受過後 會加到User的app
     */
    private String app;

    @Column(name = "due_date",columnDefinition = "datetime(0) NULL DEFAULT NULL COMMENT '链接到期日'")
    private LocalDateTime dueDate;

    /**
     * userType starts as false in every new object; per the column comment, 1 marks an external
     * user and 0 a regular one.
     */
    @Column(name = "user_type", columnDefinition = "bit(1) DEFAULT 0 COMMENT '用户性质 1：外部用户 0：一般用户'")
    private Boolean  userType = false;

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    /**
     * Unlike InvitedUserHistory.getOrg, getRole and getApp, these getters return null when unset
     * rather than "[]".
     */
    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public Boolean getUserType() {
        return userType;
    }

    public void setUserType(Boolean userType) {
        this.userType = userType;
    }
}
