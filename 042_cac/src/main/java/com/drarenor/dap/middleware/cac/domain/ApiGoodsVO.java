package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.ApiGoods;
import lombok.Data;

/**
 * An API goods under a main goods.
 */
@Data
public class ApiGoodsVO {
    private String code;
    private String name;
    private String category;

    /**
     * Copies only code, name and category; a null apiGoods throws NullPointerException.
     */
    public static ApiGoodsVO toVO(ApiGoods apiGoods) {
        ApiGoodsVO vo = new ApiGoodsVO();
        vo.setCode(apiGoods.getCode());
        vo.setName(apiGoods.getName());
        vo.setCategory(apiGoods.getCategory());
        return vo;
    }
}
