package com.drarenor.dap.middleware.gmc.domain.copy;

import lombok.Data;

/**
 * The goods to export for another environment.
 */
@Data
public class GoodsCopyRequestVO {
    /**
     * One goods per request, identified by its code.
     */
    private String goodsCode;
}
