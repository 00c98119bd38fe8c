package com.drarenor.dap.middleware.gmc.domain.goodsalias;

import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import lombok.Data;

import java.util.List;

/**
 * The aliases of a goods in one language, or a query of aliases by goods, language and alias id.
 */
@Data
public class GoodsAliasDTO {
    private String goodsCode;
    private List<String> goodsCodes;
    private String language;
    private String goodsAliasId;
    /**
     * goodsAliases holds entity rows directly, not VOs.
     */
    private List<GoodsAlias> goodsAliases;
}
