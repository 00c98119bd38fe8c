package com.drarenor.dap.middleware.iam.domain.dealer;

import com.drarenor.dap.middleware.util.AssertUtils;

import lombok.Data;

@Data
public class DealerStatusUpdateRequest {
    private Long sid;
    /**
     * 1 enabled, 0 disabled
     */
    private Integer status;

    /**
     * Checks sid before status; both must be non-null.
     */
    public void validate() {
        AssertUtils.paramNotNull(sid, "sid");
        AssertUtils.paramNotNull(status, "status");
    }
}
