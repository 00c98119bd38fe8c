package com.drarenor.dap.middleware.gmc.domain.request;

import com.drarenor.dap.middleware.util.AssertUtils;
import lombok.Data;

/**
 * Moves a consultation to another counsel type (its code).
 */
@Data
public class GoodsCounselReplyTypeUpdateRequest {
    private Long sid;
    private String counselTypeId;

    /**
     * Both fields are required; counselTypeId must have text, not just be non-null.
     */
    public void valid() {
        AssertUtils.paramNotNull(sid, "sid");
        AssertUtils.paramHasText(counselTypeId, "counselTypeId");
    }
}
