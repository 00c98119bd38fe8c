/*
 * Declares the gmc translation service: reading rows by data sid and language, looking up goods by
 * code, copying translations onto objects and saving translations for goods.
 */
package com.drarenor.dap.middleware.gmc.service.multilanguageresource;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.goods.MultiLanguageVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Implemented by LanguageServiceImpl, registered under the bean name gmcLanguageServiceImpl.
 */
public interface LanguageService{

    /**
     * 获取多语言资源
     *
     * @param dataSids
     * @param language
     * @return java.util.List<com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource>
     */
    List<MultiLanguageResource> getLanguage(List<Long> dataSids, String language);

    /**
     * 根据商品编码获取商品信息
     * @param goodsCodes
     */
    List<GoodsLanguage> getGoodsByCodes(@Param("goodsCodes") List<String> goodsCodes);

    /**
     * @Description 设置对象的多语言
     **/
    void setLanguage(List<?> objects, List<Long> sids, Class<?> clazz);


    /**
     * @Description 保存多语言
     **/
    void saveMultiLanguage(Goods goods,List<MultiLanguageVO> multiLanguageVOS);
}
