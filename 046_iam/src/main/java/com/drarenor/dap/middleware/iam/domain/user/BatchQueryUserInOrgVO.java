/*
 * Request body carrying org sids for a user lookup; validation rejects a null or empty list and
 * any list of more than 100 sids.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

public class BatchQueryUserInOrgVO {

    @NotEmpty
    @Size(max = 100, message = "orgSids最大支持100个")
    private List<Long> orgSids;

    public List<Long> getOrgSids() {
        return orgSids;
    }

    public void setOrgSids(List<Long> orgSids) {
        this.orgSids = orgSids;
    }
}
