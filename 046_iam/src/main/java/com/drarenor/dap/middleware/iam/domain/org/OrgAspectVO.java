/*
 * Value object for an org aspect whose catalog is given by both sid and id; convertToOrgAspect
 * builds the OrgAspect entity from it.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.entity.OrgAspect;

import org.springframework.beans.BeanUtils;

public class OrgAspectVO {
    /**
     * Primitive long fields read 0 when never set.
     */
    private long sid;
    private long tenantSid;
    private String id;
    private String name;
    private long catalogSid;
    private String catalogId;
    private String hash;
    /**
     * Defaults to the empty string rather than null.
     */
    private String createBy = "";

    public OrgAspect convertToOrgAspect() {
        OrgAspect orgAspect = new OrgAspect();
        // copyProperties matches identical property names only, so catalogSid does not reach
        // orgCatalogSid this way and the next line sets it by hand.
        BeanUtils.copyProperties(this, orgAspect);
        orgAspect.setOrgCatalogSid(getCatalogSid());
        return orgAspect;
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
}
