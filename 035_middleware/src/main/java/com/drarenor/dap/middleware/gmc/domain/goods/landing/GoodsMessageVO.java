package com.drarenor.dap.middleware.gmc.domain.goods.landing;

import com.drarenor.dap.middleware.gmc.entity.GoodsMessage;
import lombok.Data;
import org.springframework.beans.BeanUtils;

/**
 * A message shown on a landing page.
 */
@Data
public class GoodsMessageVO {
    private String title;
    private String content;
    private String url;
    private Integer sort;

    /**
     * goodsCode is not held here, so the caller supplies it after the copy.
     */
    public GoodsMessage toEntity(String goodsCode) {
        GoodsMessage entity = new GoodsMessage();
        BeanUtils.copyProperties(this, entity);
        entity.setGoodsCode(goodsCode);
        return entity;
    }

    /**
     * Copies only properties this VO declares; the entity's goods code is dropped.
     */
    public static GoodsMessageVO fromEntity(GoodsMessage entity) {
        GoodsMessageVO vo = new GoodsMessageVO();
        BeanUtils.copyProperties(entity, vo);
        return vo;
    }
}
