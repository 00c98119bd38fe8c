package com.drarenor.dap.middleware.gmc.domain.goods.landing;

import com.drarenor.dap.middleware.gmc.entity.GoodsLandingInfo;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.util.List;

/**
 * Landing page of a goods: the DMC bucket and user of its documents, directories and messages.
 */
@Data
public class GoodsLandingInfoVO {
    private String goodsCode;
    private String dmcBucket;
    private String dmcUser;
    private List<GoodsDmcDirectoryVO> directoryList;
    private List<GoodsMessageVO> messageList;

    /**
     * Same copy as updateEntity, onto a fresh entity.
     */
    public GoodsLandingInfo toEntity() {
        return updateEntity(new GoodsLandingInfo());
    }

    /**
     * Overwrites same-named properties of the given entity, nulls included, and returns that same
     * instance.
     */
    public GoodsLandingInfo updateEntity(GoodsLandingInfo entity) {
        BeanUtils.copyProperties(this, entity);
        return entity;
    }
}
