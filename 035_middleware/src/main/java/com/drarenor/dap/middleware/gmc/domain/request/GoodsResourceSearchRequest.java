package com.drarenor.dap.middleware.gmc.domain.request;

import lombok.Data;

/**
 * Filters by resource code and free-text goods content.
 */
@Data
public class GoodsResourceSearchRequest {
    private String resourceCode;
    private String goodsContent;
}
