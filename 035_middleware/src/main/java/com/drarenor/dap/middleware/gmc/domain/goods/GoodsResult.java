package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Sids of a saved goods, its selling strategies and their items, each with its code.
 */
@Data
@NoArgsConstructor
public class GoodsResult {

    private Long sid;
    private String goodsCode;
    /**
     * The same type nests: each strategy entry can hold its items. Lists that are never set stay
     * null.
     */
    private List<GoodsResult> strategies;
    private List<GoodsResult> items;

    public GoodsResult(Long sid, String goodsCode) {
        this.sid = sid;
        this.goodsCode = goodsCode;
    }
}
