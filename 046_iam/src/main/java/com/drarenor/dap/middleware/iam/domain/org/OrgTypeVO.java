/*
 * Org type as returned to callers, with convertToOrgType turning it into the OrgType entity. The
 * conversion copies same-named, type-compatible properties through Spring's BeanUtils, then sets
 * the entity's catalog sid from catalogSid.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.entity.OrgType;

import org.springframework.beans.BeanUtils;

/**
 * 用于对外返回的组织类别类
 */
public class OrgTypeVO {

    /**
     * 部门分类Sid
     */
    private long sid;

    /**
     * 租户Sid
     */
    private long tenantSid;

    /**
     * 部门分类Id
     */
    private String id;

    /**
     * 部门分类名词
     */
    private String name;

    /**
     * 部门分类Uri
     */
    private String uri;

    /**
     * 父级部门分类Sid
     */
    private Long parentSid;

    /**
     * 部门分类目录Sid
     */
    private long catalogSid;

    /**
     * 部门分类目录Id
     */
    private String catalogId;

    /**
     * 部门hash值
     */
    private String hash;

    /**
     * 创建者
     */
    private String createBy = "";

    /**
     * 部门目录Sid
     */
    private long orgCatalogSid;

    /**
     * 部门目录Id
     */
    private String orgCatalogId;

    public OrgType convertToOrgType() {
        OrgType newOrgType = new OrgType();
        // Conversion also changes this VO: a null parentSid becomes 0 before copying, so the
        // entity never receives null and callers see the VO altered afterwards.
        if (getParentSid() == null) {
            setParentSid((long) 0);
        }
        BeanUtils.copyProperties(this, newOrgType);
        // Overrides whatever orgCatalogSid copyProperties carried over, so the VO's own
        // orgCatalogSid never reaches the entity; e.g. catalogSid 7 with orgCatalogSid 3 gives the
        // entity an orgCatalogSid of 7.
        newOrgType.setOrgCatalogSid(this.getCatalogSid());

        return newOrgType;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getParentSid() {
        return parentSid;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public long getCatalogSid() {
        return catalogSid;
    }

    public void setCatalogSid(long catalogSid) {
        this.catalogSid = catalogSid;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getOrgCatalogSid() {
        return orgCatalogSid;
    }

    public void setOrgCatalogSid(long orgCatalogSid) {
        this.orgCatalogSid = orgCatalogSid;
    }

    public String getOrgCatalogId() {
        return orgCatalogId;
    }

    public void setOrgCatalogId(String orgCatalogId) {
        this.orgCatalogId = orgCatalogId;
    }
}
