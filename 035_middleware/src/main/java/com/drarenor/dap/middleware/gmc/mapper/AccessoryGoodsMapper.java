package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * @ClassName AccessoryGoodsMapper
 */
@Repository
public interface AccessoryGoodsMapper {

    /**
     * 获取配置项商品列表
     * @param accessoryGoodsVO
     * @return
     */
    List<AccessoryGoodsVO> findListByStrategySid(AccessoryGoodsVO accessoryGoodsVO);

    /**
     * 获取配置项商品列表(上下架商品配置清单)
     * @param strategySidList
     * @return
     */
    List<AccessoryGoodsVO> findAccessoryMarketConfigByStrategySids(List<Long> strategySidList);
}
