/*
 * Describes an action under a dev module for a tenant. It holds names in four language variants, a
 * parent sid, a remark, a URI and a regardlessAuth flag. The unique key on id, dev_module_sid and
 * tenant_sid lets the same id repeat across modules or tenants, and an index on dev_module_sid
 * serves lookups by module. The accessors read and write fields directly with no validation.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "dev_action",
        uniqueConstraints = @UniqueConstraint(
        name = "uk_id_devmodulesid_tenantsid",
        columnNames = {"id", "dev_module_sid", "tenant_sid"}),
        indexes = @Index(
                name = "idx_dev_module_sid",
                columnList = "dev_module_sid"
        ))
public class DevAction extends BaseEntity {

    // Ids are limited to 40 characters.
    @Column(name = "id",columnDefinition = "VARCHAR(40) NOT NULL")
    private String id;

    // The column allows NULL with a default of 0, but the field is a primitive long, so the entity
    // writes 0 rather than NULL for a module sid that was never set.
    @Column(name = "dev_module_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT 'dev模组sid'")
    private long devModuleSid;

    // All four name columns are NOT NULL with at most 127 characters, so each variant must be
    // filled before the row is saved.
    @Column(name = "name_cn",columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'cn名称'")
    private String nameCN;

    @Column(name = "name_tw",columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'tw名称'")
    private String nameTW;

    @Column(name = "name_us",columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'us名称'")
    private String nameUS;

    @Column(name = "name_vn",columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'vn名称'")
    private String nameVN;

    // This follows the same pattern as devModuleSid: an action whose parent is never set is saved
    // with parent_sid 0.
    @Column(name = "parent_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '父sid'")
    private long parentSid;

    // remarks and uri are the nullable text columns here, and a null value is stored as NULL.
    @Column(name = "remarks", columnDefinition = "VARCHAR(512) NULL DEFAULT NULL COMMENT '备注说明'")
    private String remarks;

    @Column(name = "uri", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL")
    private String uri;

    // tenant_sid is part of the unique key, so every action saved without a tenant shares the
    // value 0. Such an id must be unique within its module among those rows.
    @Column(name = "tenant_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0'")
    private long tenantSid;

    // This is a primitive boolean, so a new action starts with regardlessAuth false.
    @Column(name = "regardless_auth")
    private boolean regardlessAuth; //不受权限管理影响选项

    public String getNameVN() {
        return nameVN;
    }

    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDevModuleSid() {
        return devModuleSid;
    }

    public void setDevModuleSid(long devModuleSid) {
        this.devModuleSid = devModuleSid;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameTW() {
        return nameTW;
    }

    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public String getNameUS() {
        return nameUS;
    }

    public void setNameUS(String nameUS) {
        this.nameUS = nameUS;
    }

    public long getParentSid() {
        return parentSid;
    }

    public void setParentSid(long parentSid) {
        this.parentSid = parentSid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public boolean isRegardlessAuth() {
        return regardlessAuth;
    }

    public void setRegardlessAuth(boolean regardlessAuth) {
        this.regardlessAuth = regardlessAuth;
    }
}
