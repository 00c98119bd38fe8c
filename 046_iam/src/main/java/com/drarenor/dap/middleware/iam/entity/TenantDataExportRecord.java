/*
 * Maps one row of tenant_data_export_record, a tenant's request to export its data. The row
 * records which tenant asked, which of three data kinds (user, eoc, perm) to include, the request
 * state, when it expires and where the result can be downloaded. The class only holds values
 * through getters and setters, and JPA writes them on persist or merge.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 租户数据导出申请记录
 */
@Entity
@Table(name = "tenant_data_export_record", uniqueConstraints = @UniqueConstraint(name = "uk_sid", columnNames = "sid"))
public class TenantDataExportRecord extends BaseEntity {
    /**
     * The request number is a plain 40-character column filled by the caller. The table's unique
     * constraint names a sid column, not this one, so nothing in this class makes id unique.
     */
    @Column(name = "id", columnDefinition = "varchar(40) NOT NULL COMMENT '数据申请单号'")
    private String id;

    /**
     * Stored as a primitive, so a record saved without a tenant writes 0, which matches the column
     * default.
     */
    @Column(name = "tenant_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long tenantSid;

    @Column(name = "expire_date", columnDefinition = "DATETIME")
    private LocalDateTime expireDate;

    /**
     * Codes follow the column comment: 0 generating, 1 generated, 2 cancelled, 3 failed, 4
     * expired. As a primitive int, a fresh record holds 0 and is saved as generating, even though
     * the column default is NULL.
     */
    @Column(name = "state", columnDefinition = "INT (1) DEFAULT NULL COMMENT '申请状态(0生成中、1已生成、2已取消、3生成失败、4已到期)'")
    private int state;

    /**
     * The three type flags start false, matching the column default b'0'. A request for user and
     * permission data only sets user and perm to true and leaves eoc false. Because these are
     * Boolean objects, a setter can still store null.
     */
    @Column(name = "user", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT 'user数据类型'")
    private Boolean user = false;

    @Column(name = "eoc", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT 'eoc数据类型'")
    private Boolean eoc = false;

    @Column(name = "perm", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '权限数据类型'")
    private Boolean perm = false;

    /**
     * Download address of up to 300 characters, null until a setter fills it.
     */
    @Column(name = "url", columnDefinition = "VARCHAR (300) NULL DEFAULT NULL COMMENT '数据下载地址'")
    private String url;

    /**
     * No column definition is given here or for remark, so the provider's default string column
     * type applies.
     */
    @Column(name = "export_params")
    private String exportParams;

    @Column(name = "remark")
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Boolean getUser() {
        return user;
    }

    public void setUser(Boolean user) {
        this.user = user;
    }

    public Boolean getEoc() {
        return eoc;
    }

    public void setEoc(Boolean eoc) {
        this.eoc = eoc;
    }

    public Boolean getPerm() {
        return perm;
    }

    public void setPerm(Boolean perm) {
        this.perm = perm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExportParams() {
        return exportParams;
    }

    public void setExportParams(String exportParams) {
        this.exportParams = exportParams;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
