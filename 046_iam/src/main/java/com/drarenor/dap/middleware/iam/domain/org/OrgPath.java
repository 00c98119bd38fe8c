/*
 * Plain holder for an org's URI and URN strings; both start null and nothing here builds or checks
 * them.
 */
package com.drarenor.dap.middleware.iam.domain.org;

/**
 * 部门Path
 */
public class OrgPath {

    /**
     * 部门URI
     */
    private String orgUri;

    /**
     * 部门URN
     */
    private String orgUrn;

    public String getOrgUri() {
        return orgUri;
    }

    public void setOrgUri(String orgUri) {
        this.orgUri = orgUri;
    }

    public String getOrgUrn() {
        return orgUrn;
    }

    public void setOrgUrn(String orgUrn) {
        this.orgUrn = orgUrn;
    }

}
