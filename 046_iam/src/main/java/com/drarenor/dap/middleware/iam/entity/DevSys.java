/*
 * Maps a row of table dev_sys: an application record with flags, four localized names, a tenant
 * binding, an agent tenant and display data. A record is first built from a DevSysDTO through the
 * copying constructor. Later DTOs are applied either by update, which rewrites the editable
 * profile fields, or by updateWhenSync, which rewrites only the tenant identity and the names.
 * Neither update method touches app, hasPermission, visible, idFirst, idSecond, inside, backUri,
 * common or categoryId, so those keep whatever the constructor or the setters put there.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key uk_id covers column id, which this class does not map itself, so no two rows may
 * share that value.
 */
@Entity
@Table(name = "dev_sys",
        uniqueConstraints = @UniqueConstraint(name = "uk_id",columnNames = {"id"}))
public class DevSys extends BaseEntityWithId {

    // The DEFAULT clauses in these columnDefinitions only shape the generated table. The Java
    // primitive fields start as false in every new object, so app and multiLogin, for example,
    // read false until a setter or the constructor's merge changes them.
    @Column(name = "is_app", columnDefinition = "BIT(1) DEFAULT b'1'")
    private boolean app;

    @Column(name = "is_haspermision", columnDefinition = "BIT(1) DEFAULT b'0'")
    private boolean hasPermission;

    @Column(name = "visible",columnDefinition = "BIT(1) NOT NULL DEFAULT b'0' COMMENT '是否在首页显示'")
    private boolean visible;

    @Column(name = "id_first", columnDefinition = "VARCHAR(19) NULL DEFAULT NULL")
    private String idFirst;

    @Column(name = "id_second", columnDefinition = "VARCHAR(19) NULL DEFAULT NULL")
    private String idSecond;

    @Column(name = "is_inside",columnDefinition = "BIT(1) DEFAULT b'0'")
    private boolean inside;

    @Column(name = "name_cn", columnDefinition = "VARCHAR(127) NULL COMMENT 'cn名称'")
    private String nameCN;

    @Column(name = "name_tw", columnDefinition = "VARCHAR(127) NULL COMMENT 'tw名称'")
    private String nameTW;

    @Column(name = "name_us",columnDefinition = "VARCHAR(127) NULL COMMENT 'us名称'")
    private String nameUS;

    @Column(name = "name_vn",columnDefinition = "VARCHAR(127) NULL COMMENT 'vn名称'")
    private String nameVN;

    @Column(name = "back_uri", columnDefinition = "VARCHAR(250) NULL DEFAULT NULL COMMENT '后台网址'")
    private String backUri;

    @Column(name = "is_multi_login",columnDefinition = "BIT(1) DEFAULT b'1'")
    private boolean multiLogin;

    // The column is NOT NULL, so tenantSid must hold a value before a save. updateWhenSync copies
    // it from the DTO, while update leaves it as it is.
    @Column(name = "tenant_sid",columnDefinition = "BIGINT(20) NOT NULL COMMENT '租户sid'")
    private Long tenantSid;

    @Column(name = "logo_image_url", columnDefinition = "VARCHAR(300) NULL DEFAULT NULL COMMENT 'LOGO图片'")
    private String logoImageUrl;

    // Holds an Integer although the column is declared BIT(1); the column comment lists only the
    // codes 0 and 1.
    @Column(name = "sys_type", columnDefinition = " BIT (1) DEFAULT NULL COMMENT '应用使用于(0企业内部使用，1云市场销售)'")
    private Integer sysType;

    @Column(name = "sys_category", columnDefinition = "tinyint(2) NULL DEFAULT NULL COMMENT '应用类别(0:Dap;1:Athena;2:其他)'")
    private Integer sysCategory;

    @Column(name = "remarks", columnDefinition = "VARCHAR(511) NULL DEFAULT NULL COMMENT '说明描述'")
    private String remarks;

    // NOT NULL with a DDL default of 0, and the column comment lists the codes 0, 1 and 2. Neither
    // update method changes it, so only the constructor's merge or setCommon sets it.
    @Column(name = "common", columnDefinition = "tinyint(2) NOT NULL DEFAULT 0 COMMENT '应用类型，0-开发者门户创建应用，1-普通应用,2-自有应用'")
    private Integer common;

    @Column(name = "dev_platform", columnDefinition = "tinyint NULL COMMENT '开发平台(0Dap平台;1低代码平台;2其他)'")
    private Integer devPlatform;

    @Column(name = "tenant_id",columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id，自有应用申请绑定租户'")
    private String tenantId;

    @Column(name = "tenant_name",columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '租户id，自有应用申请绑定租户'")
    private String tenantName;

    // Boxed so that null can mean no value. update relies on this and keeps the current setting
    // whenever the DTO's enableAuth is null.
    @Column(name = "enable_auth")
    private Boolean enableAuth;

    // The constructor clears this field and agentTenantName after merging a DTO, so a new record
    // starts without an agent tenant. Only update or the setters fill them in.
    @Column(name = "agent_tenant_id")
    private String agentTenantId;

    @Column(name = "agent_tenant_name")
    private String agentTenantName;

    @Column(name = "categoryid")
    private String categoryId;

    public DevSys() {

    }

    // Merges the DTO into this object through BeanUtils.mergeDifferentTypeObject, then overrides
    // three values: sid is reset to 0 and both agent tenant fields are set to null. These
    // assignments must stay after the merge, or the merge would overwrite them with the DTO's
    // values.
    public DevSys(DevSysDTO sys) {
        BeanUtils.mergeDifferentTypeObject(sys,this);
        //初始化sid为0
        this.setSid(0L);
        //代理租户字段置null
        this.agentTenantId = null;
        this.agentTenantName = null;
    }

    public String getNameVN() {
        return nameVN;
    }

    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getIdFirst() {
        return idFirst;
    }

    public void setIdFirst(String idFirst) {
        this.idFirst = idFirst;
    }

    public String getIdSecond() {
        return idSecond;
    }

    public void setIdSecond(String idSecond) {
        this.idSecond = idSecond;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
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

    public Integer getSysCategory() {
        return sysCategory;
    }

    public void setSysCategory(Integer sysCategory) {
        this.sysCategory = sysCategory;
    }

    public void setNameUS(String nameUS) {
        this.nameUS = nameUS;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public Integer getSysType() {
        return sysType;
    }

    public void setSysType(Integer sysType) {
        this.sysType = sysType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Integer getCommon() {
        return common;
    }

    public void setCommon(Integer common) {
        this.common = common;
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

    public Integer getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(Integer devPlatform) {
        this.devPlatform = devPlatform;
    }

    public Boolean getEnableAuth() {
        return enableAuth;
    }

    public void setEnableAuth(Boolean enableAuth) {
        this.enableAuth = enableAuth;
    }

    public String getAgentTenantId() {
        return agentTenantId;
    }

    public void setAgentTenantId(String agentTenantId) {
        this.agentTenantId = agentTenantId;
    }

    public String getAgentTenantName() {
        return agentTenantName;
    }

    public void setAgentTenantName(String agentTenantName) {
        this.agentTenantName = agentTenantName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    // Overwrites the profile fields with the DTO's values, nulls included, so a DTO that omits a
    // name or remark clears it. The agent tenant fields are copied the same way. enableAuth is the
    // one exception: a stored true with a DTO null stays true, while a DTO false sets false.
    // Returns this for chaining.
    public DevSys update(DevSysDTO dto) {
        this.setNameCN(dto.getNameCN());
        this.setNameTW(dto.getNameTW());
        this.setNameUS(dto.getNameUS());
        this.setNameVN(dto.getNameVN());
        this.setLogoImageUrl(dto.getLogoImageUrl());
        this.setSysType(dto.getSysType());
        this.setSysCategory(dto.getSysCategory());
        this.setDevPlatform(dto.getDevPlatform());
        this.setRemarks(dto.getRemarks());
        this.setMultiLogin(dto.isMultiLogin());
        this.setTenantId(dto.getTenantId());
        this.setTenantName(dto.getTenantName());
        this.setEnableAuth(
                null == dto.getEnableAuth() ? this.getEnableAuth() : dto.getEnableAuth()
        );
        this.setAgentTenantId(dto.getAgentTenantId());
        this.setAgentTenantName(dto.getAgentTenantName());
        return this;
    }

    // Applies only what a sync carries: the tenant id, name and sid and the four localized names,
    // each copied as is, nulls included. Everything else, such as enableAuth, sysType or the agent
    // tenant fields, stays untouched. Returns this.
    public DevSys updateWhenSync(DevSysDTO dto) {
        this.setTenantId(dto.getTenantId());
        this.setTenantName(dto.getTenantName());
        this.setTenantSid(dto.getTenantSid());
        this.setNameCN(dto.getNameCN());
        this.setNameTW(dto.getNameTW());
        this.setNameUS(dto.getNameUS());
        this.setNameVN(dto.getNameVN());
        return this;
    }
}
