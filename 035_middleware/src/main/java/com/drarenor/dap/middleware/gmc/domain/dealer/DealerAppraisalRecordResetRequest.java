/*
 * Carries one sid; validate() hands it to AssertUtils.paramNotNull, labelled "sid", to reject a
 * missing value.
 */
package com.drarenor.dap.middleware.gmc.domain.dealer;

import com.drarenor.dap.middleware.util.AssertUtils;

public class DealerAppraisalRecordResetRequest {

    private Long sid;

    public void validate() {
        AssertUtils.paramNotNull(sid, "sid");
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
