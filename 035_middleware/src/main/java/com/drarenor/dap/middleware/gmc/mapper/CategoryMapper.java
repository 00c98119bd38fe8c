package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.entity.Category;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 产品分类 Mapper 接口
 */
@Repository
public interface CategoryMapper {

    /**
     * 查询产品分类List
     * @return
     */
    List<Category> listCategory();
}
