package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 自定义表单Mapper 接口
 */
@Repository
public interface CustomFormMapper {

    /**
     * Get customFormID by prefix
     *
     * @return
     */
    long findMaxCustomFormID(@Param("prefix") String prefix);

    /***
     * condition findCustomForms
     *
     * @param customFormVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<CustomFormVO> findCustomForms(@Param("condition") CustomFormVO customFormVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * Get customForm By sid
     *
     * @param sid
     * @return
     */
    CustomFormVO findCustomFormBySid(@Param("sid") long sid);

    /**
     * Get customForm By goodsCode
     *
     * @param goodsCode
     * @return
     */
    CustomFormVO findCustomFormByGoodsCode(@Param("goodsCode") String goodsCode);
}
