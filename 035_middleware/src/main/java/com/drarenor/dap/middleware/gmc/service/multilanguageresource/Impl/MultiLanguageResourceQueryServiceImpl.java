/*
 * Answers translation read queries by passing their arguments straight to one MyBatis mapper. The
 * lookup by sid ignores locale. The goods and selling-strategy queries also send the current
 * request's language tag from LocaleContextHolder, so their results depend on the locale bound to
 * the calling thread.
 */
package com.drarenor.dap.middleware.gmc.service.multilanguageresource.Impl;

import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageVO;
import com.drarenor.dap.middleware.gmc.mapper.MultiLanguageResourceMapper;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.MultiLanguageResourceQueryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * @description : 多语言查询接口实现
 **/
@Service
public class MultiLanguageResourceQueryServiceImpl implements MultiLanguageResourceQueryService {

    private static final Logger logger = LoggerFactory.getLogger(MultiLanguageResourceQueryServiceImpl.class);

    @Autowired
    private MultiLanguageResourceMapper multiLanguageResourceMapper;

    /**
     * There is no locale filter here; the mapper receives only the sid.
     */
    @Override
    public MultiLanguageVO getMultiLanguageVO(long sid) {

        return multiLanguageResourceMapper.getMultiLanguageVO(sid);
    }

    /**
     * The tag comes from Locale.toLanguageTag, so a Chinese/China locale yields "zh-CN", which the
     * mapper receives together with the codes.
     */
    @Override
    public List<MultiLanguageQueryVO> getGoodsMultiLanguageVOs(List<String> goodsCode){

        return multiLanguageResourceMapper.getGoodsMultiLanguageVOs(goodsCode,LocaleContextHolder.getLocale().toLanguageTag());
    }

    @Override
    public List<MultiLanguageQueryVO> getSellingStrategyMultiLanguageVOs(List<Long> sellingStrategySids) {
        return multiLanguageResourceMapper.getSellingStrategyMultiLanguageVOs(sellingStrategySids,LocaleContextHolder.getLocale().toLanguageTag());
    }


    /**
     * Takes the same arguments as getGoodsMultiLanguageVOs but calls a different mapper statement.
     */
    @Override
    public List<MultiLanguageQueryVO> getGoodsMultiLanguageResources(List<String> goodsCodes){
        return multiLanguageResourceMapper.getGoodsMultiLanguageResources(goodsCodes,LocaleContextHolder.getLocale().toLanguageTag());
    }

}
