/*
 * JPA entity for the authorization table, with one row per dealer contract keyed by a unique
 * contract number. Each row records the dealer tenant, three counters, two date ranges, a contact
 * email and a remark. Every field is a plain value set through its setter. The class does not keep
 * openCount or authCount within count, and it does not keep begin dates before end dates, so any
 * code that writes these fields must keep them consistent. Columns not declared here, such as
 * those used for sids, come from BaseEntity.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 经销商授权表: authorization
 */
@Entity
@Table(name = "authorization", uniqueConstraints = {
        @UniqueConstraint(name = "uk_authorization_id",
                columnNames = "id")
})
public class Authorization extends BaseEntity {

    // The only column declared NOT NULL in this class. It is unique through uk_authorization_id,
    // so inserting a second row with the same contract number fails at the database.
    @Column(name = "id", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '经销商合同单号'")
    private String id;

    // tenantId is limited to 40 characters and tenantName to 100 by their column definitions.
    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '经销商租户id'")
    private String tenantId;

    @Column(name = "tenant_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '经销商租户名称'")
    private String tenantName;

    // The three counters are Integer, so null means unset, and a caller doing arithmetic on them
    // must handle null before unboxing.
    @Column(name = "count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '授权数量'")
    private Integer count;

    @Column(name = "open_count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '已开通数量'")
    private Integer openCount;

    @Column(name = "auth_count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '已授权数量'")
    private Integer authCount;

    // The contract range and the begin and end range are stored separately and are not compared
    // with each other. LocalDateTime carries no time zone, so values are stored as local
    // date-times in DATETIME columns.
    @Column(name = "contract_begin_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '合同开始日'")
    private LocalDateTime contractBeginDate;

    @Column(name = "contract_end_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '合同结束日'")
    private LocalDateTime contractEndDate;

    @Column(name = "begin_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '开始日期'")
    private LocalDateTime beginDate;

    @Column(name = "end_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '结束日期'")
    private LocalDateTime endDate;

    // Limited to 40 characters by the column definition, so a longer address fails on insert or is
    // cut, depending on the database mode.
    @Column(name = "email", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '经销商联系人email'")
    private String email;
    // Free-text remark of up to 400 characters, nullable.
    @Column(name = "comment", columnDefinition = "VARCHAR(400) NULL DEFAULT NULL COMMENT '备注'")
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getOpenCount() {
        return openCount;
    }

    public void setOpenCount(Integer openCount) {
        this.openCount = openCount;
    }

    public Integer getAuthCount() {
        return authCount;
    }

    public void setAuthCount(Integer authCount) {
        this.authCount = authCount;
    }

    public LocalDateTime getContractBeginDate() {
        return contractBeginDate;
    }

    public void setContractBeginDate(LocalDateTime contractBeginDate) {
        this.contractBeginDate = contractBeginDate;
    }

    public LocalDateTime getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(LocalDateTime contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
