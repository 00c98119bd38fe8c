package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsVO;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * @ClassName BundleGoodsMapper
 */
@Repository
public interface BundleGoodsMapper {

    /**
     * 获取绑定商品列表
     * @param bundleGoodsVO
     * @return
     */
    List<BundleGoodsVO> findListByStrategySid(BundleGoodsVO bundleGoodsVO);

    /**
     * 反查绑定商品
     * @param bundleGoodsVO
     * @return
     */
    List<BundleGoodsVO> findListReverse(BundleGoodsVO bundleGoodsVO);
}
