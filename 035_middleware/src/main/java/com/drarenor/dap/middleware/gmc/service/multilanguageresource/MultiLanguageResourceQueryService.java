package com.drarenor.dap.middleware.gmc.service.multilanguageresource;

import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageVO;

import java.util.List;

/**
 * @description : 多语言资源查询接口
 **/
public interface MultiLanguageResourceQueryService{
    /**
     * @Description 根据多语言资源sid查询多语言信息
     * @param sid
     * @return com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageVO
     **/
    MultiLanguageVO getMultiLanguageVO(long sid);


    /**
     * @Description //查询所有商品多语言
     * @return java.util.List<com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO>
     **/
    List<MultiLanguageQueryVO> getGoodsMultiLanguageVOs(List<String> goodsCode);

    /**
     * @Description //查询所有销售策略多语言 
     * @param sellingStrategySids
     * @return java.util.List<com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO>
     **/
    List<MultiLanguageQueryVO> getSellingStrategyMultiLanguageVOs(List<Long> sellingStrategySids);

    /**
     * @Description //查询所有商品多语言
     * @param goodsCodes
     * @return java.util.List<com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO>
     **/
    List<MultiLanguageQueryVO> getGoodsMultiLanguageResources(List<String> goodsCodes);
}
