/*
 * Holds one sid for a request. validate() passes that sid to AssertUtils.paramNotNull under the
 * label "sid". The setter does no check, so a caller has to run validate() itself.
 */
package com.drarenor.dap.middleware.iam.domain.dealer;

import com.drarenor.dap.middleware.util.AssertUtils;

public class DealerDelRequest {

    private Long sid;

    public DealerDelRequest() {
    }

    public void validate() {
        AssertUtils.paramNotNull(sid, "sid");
    }

    // getters and setters
    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

}
