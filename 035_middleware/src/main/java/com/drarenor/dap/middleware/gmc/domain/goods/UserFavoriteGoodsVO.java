package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * A goods a user marked as favourite.
 */
@Data
public class UserFavoriteGoodsVO {
    private Long sid;
    /**
     * Carries tenant and user ids alongside the goods code and its display data.
     */
    private String tenantId;
    private String userId;
    private String goodsCode;
    private String displayName;
    private String categoryId;
    private String logoImage;
}
