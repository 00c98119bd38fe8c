package com.drarenor.dap.middleware.gmc.domain.goods.landing;

import com.drarenor.dap.middleware.gmc.entity.GoodsDmcDirectory;
import lombok.Data;
import org.springframework.beans.BeanUtils;

/**
 * A DMC directory shown on a landing page.
 */
@Data
public class GoodsDmcDirectoryVO {
    private String name;
    private String directoryId;
    private Integer sort;

    /**
     * Copies same-named properties, then sets the goods code, which this VO does not hold.
     */
    public GoodsDmcDirectory toEntity(String goodsCode) {
        GoodsDmcDirectory entity = new GoodsDmcDirectory();
        BeanUtils.copyProperties(this, entity);
        entity.setGoodsCode(goodsCode);
        return entity;
    }

    /**
     * Copies only properties this VO declares; the entity's goods code is dropped.
     */
    public static GoodsDmcDirectoryVO fromEntity(GoodsDmcDirectory entity) {
        GoodsDmcDirectoryVO vo = new GoodsDmcDirectoryVO();
        BeanUtils.copyProperties(entity, vo);
        return vo;
    }
}
