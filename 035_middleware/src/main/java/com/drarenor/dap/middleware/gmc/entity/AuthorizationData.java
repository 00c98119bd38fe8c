/*
 * JPA entity for the authorization_data table, with one row per authorization code. Each row
 * points to its parent authorization through authorizationSid and records a status, the tenant, an
 * opening date, a set count, a batch flag and a remark. The code is unique, so each code can
 * belong to only one row.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 经销商授权码资料: authorization_data
 */
@Entity
@Table(name = "authorization_data", uniqueConstraints = {
        @UniqueConstraint(name = "uk_authdata_code",
                columnNames = "code")
})
public class AuthorizationData extends BaseEntity {
    // Unique through uk_authdata_code, so saving a duplicate code fails at the database.
    @Column(name = "code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '授权码'")
    private String code;

    // Primitive long, so it cannot be null and is 0 on a new object until it is set.
    @Column(name = "authorization_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '经销授权sid'")
    private long authorizationSid;

    // Status codes per the column comment are 0 not opened, 1 opened, 2 voided and 3 cancelled.
    // The database default of 0 applies only when the column is left out of the insert.
    @Column(name = "status", columnDefinition = "INT(1) NULL DEFAULT 0 COMMENT '授权码状态（0.未开通 1.已开通 2.已作废 3.已注销）'")
    private Integer status;

    // The field is a String while the column is bigint, so any value written must be numeric text
    // for the database to accept it.
    @Column(name = "tenant_sid", columnDefinition = "bigint(20)  NULL DEFAULT 0 COMMENT '租户sid'")
    private String tenantSid;

    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    @Column(name = "tenant_name", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    // Opening date, stored as a local DATETIME without a zone.
    @Column(name = "begin_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '开通日'")
    private LocalDateTime beginDate;

    // Number of sets granted under this code, nullable.
    @Column(name = "count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '授权套数'")
    private Integer count;

    // Primitive boolean, so it is false on new objects and is stored in a bit(1) column.
    @Column(name = "batch", columnDefinition = "bit(1) DEFAULT 0 COMMENT '批量授权 否/是'")
    private boolean batch;

    @Column(name = "comment", columnDefinition = "VARCHAR(400) NULL DEFAULT NULL COMMENT '备注说明'")
    private String comment;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getAuthorizationSid() {
        return authorizationSid;
    }

    public void setAuthorizationSid(long authorizationSid) {
        this.authorizationSid = authorizationSid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(String tenantSid) {
        this.tenantSid = tenantSid;
    }
}
