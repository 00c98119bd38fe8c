package com.drarenor.dap.middleware.gmc.domain.response;

import lombok.Data;

@Data
public class GoodsResourceResponse {
    private String goodsCode;
    private String goodsName;
    private String resourceCode;
    private String resourceName;

    /**
     * Category code and name come with the resource for display.
     */
    private String resourceCategory;
    private String resourceCategoryName;
}
