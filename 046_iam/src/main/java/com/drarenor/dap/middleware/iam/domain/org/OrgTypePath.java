/*
 * Plain holder for an org type's URI and URN strings; both start null and nothing here builds or
 * checks them.
 */
package com.drarenor.dap.middleware.iam.domain.org;

/**
 * 部门类别Path
 */
public class OrgTypePath {

    /**
     * 部门类别URI
     */
    private String orgTypeUri;

    /**
     * 部门类别URN
     */
    private String orgTypeUrn;

    public String getOrgTypeUri() {
        return orgTypeUri;
    }

    public void setOrgTypeUri(String orgTypeUri) {
        this.orgTypeUri = orgTypeUri;
    }

    public String getOrgTypeUrn() {
        return orgTypeUrn;
    }

    public void setOrgTypeUrn(String orgTypeUrn) {
        this.orgTypeUrn = orgTypeUrn;
    }

}
