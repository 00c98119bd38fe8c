package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsOnPlatformVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

/**
 * Goods shown on platforms (goods_on_platform) and the platforms goods open with (marketing_config).
 */
@Repository
public interface GoodsOnPlatformMapper {

    List<GoodsOnPlatformVO> getPlatformByGoodsCode(@Param("goodsCode") String goodsCode);

    List<String> getGoodsCodeByPlatformCode(@Param("platformCode") String platformCode);

    List<String> getPlatformCodeByGoodsCode(@Param("goodsCode") String goodsCode);

    List<String> getPlatformCodeByGoodsCodeNoDefaultStrategy(@Param("goodsCode") String goodsCode);

    List<GoodsOnPlatform> selectAllDisplayPlatform();
}
