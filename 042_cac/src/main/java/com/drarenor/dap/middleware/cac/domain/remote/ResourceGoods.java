package com.drarenor.dap.middleware.cac.domain.remote;

import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import lombok.Data;

/**
 * A goods linked as resource or as main goods.
 */
@Data
public class ResourceGoods {
    private String code;
    private String resourceCategory;

    /**
     * Takes the resource code, while mainGoods takes the main code; both keep the resource
     * category.
     */
    public static ResourceGoods resourceGoods(GoodsResource goodsResource) {
        ResourceGoods goods = new ResourceGoods();
        goods.setCode(goodsResource.getResourceCode());
        goods.setResourceCategory(goodsResource.getResourceCategory());
        return goods;
    }

    /**
     * Uses the same category as resourceGoods, but the code is that of the main goods.
     */
    public static ResourceGoods mainGoods(GoodsResource goodsResource) {
        ResourceGoods goods = new ResourceGoods();
        goods.setCode(goodsResource.getCode());
        goods.setResourceCategory(goodsResource.getResourceCategory());
        return goods;
    }
}
