package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselTypeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 商品辅导咨询类型Mapper 接口
 */
@Repository
public interface GoodsCounselTypeMapper {

    /**
     * 查询商品辅导咨询类型
     *
     * @param param
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<GoodsCounselTypeVO> findGoodsCounselType(@Param("params") SearchGoodsCounselTypeVO  param, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * 查询商品辅导咨询类型
     *
     * @param params
     * @return
     */
    List<GoodsCounselTypeVO> findGoodsCounselType(@Param("params") SearchGoodsCounselTypeVO params);

    /**
     * 查询商品辅导咨询类型子类
     *
     * @param params
     * @return
     */
    List<GoodsCounselTypeVO> findSimpleInfo(@Param("params") SearchGoodsCounselTypeVO params);

    /**
     * 查询商品辅导咨询类型详情
     *
     * @param code
     * @return
     */
    GoodsCounselTypeVO findByCode(@Param("code") Integer code);
}
