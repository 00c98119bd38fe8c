/*
 * Value object for an org catalog with sid, tenant sid, id, name, creator and hash, built either
 * empty or from all six values.
 */
package com.drarenor.dap.middleware.iam.domain.org;

public class OrgCatalogVO {

    private long sid;
    private long tenantSid;
    private String id;
    private String name;
    private String createBy;
    private String hash;

    /**
     * Sets createBy to the empty string while the other fields keep their defaults: 0 for the sids
     * and null for the other strings.
     */
    public OrgCatalogVO() {
        this.createBy = "";
    }

    /**
     * Assigns each argument as given, so createBy may be null here, unlike after the no-arg
     * constructor.
     */
    public OrgCatalogVO(long sid, long tenantSid, String id, String name, String createBy, String hash) {
        this.sid = sid;
        this.tenantSid = tenantSid;
        this.id = id;
        this.name = name;
        this.createBy = createBy;
        this.hash = hash;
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

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
