package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goodscategory.GoodsCategoryDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 产品分类 Mapper 接口
 */
@Repository
public interface GoodsCategoryMapper {

    /**
     * 查询产品分类
     *
     * @param goodsCategoryDTO
     * @return
     */
    List<GoodsCategoryDTO> findByCategoryId(@Param("goodsCategoryDTO")GoodsCategoryDTO goodsCategoryDTO);
}
