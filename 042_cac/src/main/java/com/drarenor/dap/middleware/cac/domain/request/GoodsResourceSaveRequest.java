package com.drarenor.dap.middleware.cac.domain.request;

import java.util.List;

import lombok.Data;

/**
 * A goods and the resource goods metering it (GMC's request).
 */
@Data
public class GoodsResourceSaveRequest {
    private String goodsCode;
    /**
     * Codes of the resource goods linked to goodsCode.
     */
    private List<String> resourceCodes;
}
