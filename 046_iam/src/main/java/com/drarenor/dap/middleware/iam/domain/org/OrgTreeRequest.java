/*
 * Holds one org sid as a boxed Long, so an omitted value stays null.
 */
package com.drarenor.dap.middleware.iam.domain.org;

public class OrgTreeRequest {

    private Long orgSid;

    public Long getOrgSid() {
        return orgSid;
    }

    public void setOrgSid(Long orgSid) {
        this.orgSid = orgSid;
    }

}
