package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * A goods found by the mall's full-text search.
 */
@Data
public class IndexGoodsVO {
    private Long sid;
    private String code;
    private String displayName;
    private String categoryId;
    private String logoImage;
    private String description;
    /**
     * tags stays a single string; this type does not split it.
     */
    private String tags;
}
