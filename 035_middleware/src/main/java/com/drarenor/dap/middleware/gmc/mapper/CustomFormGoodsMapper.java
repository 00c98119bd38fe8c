package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormGoodsVO;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 自定义表单商品Mapper 接口
 */
@Repository
public interface CustomFormGoodsMapper {

    /**
     * 查询所有自定义表单绑定的商品
     *
     * @return
     */
    List<CustomFormGoodsVO> selectCustomFormGoodsList();

    /**
     * 根据主键查询自定义表单绑定的商品信息
     *
     * @param sid
     * @return
     */
    List<CustomFormGoodsVO> selectCustomFormGoods(Long sid);

}
