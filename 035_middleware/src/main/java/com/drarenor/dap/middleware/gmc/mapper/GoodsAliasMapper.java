package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 商品别名
 */
@Repository
public interface GoodsAliasMapper {

    /**
     * 查询商品别名
     *
     * @param dto
     * @return
     */
    List<GoodsAlias> findGoodsAliasList(@Param("dto") GoodsAliasDTO dto);
}
