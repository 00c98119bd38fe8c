package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface MultiLanguageResourceMapper {

    /**
     * Single-row result: MyBatis returns null when nothing matches and throws when more than one
     * row does.
     */
    MultiLanguageVO getMultiLanguageVO(@Param("sid") long sid);

    /**
     * One call covers every listed goods code, all for the same language.
     */
    List<MultiLanguageQueryVO> getGoodsMultiLanguageVOs(@Param("goodsCodes") List<String> goodsCodes, @Param("language") String language);

    List<MultiLanguageQueryVO> getSellingStrategyMultiLanguageVOs(@Param("sellingStrategySids") List<Long> sellingStrategySids,
                                                                  @Param("language") String language);

    List<MultiLanguageQueryVO> getGoodsMultiLanguageResources(@Param("goodsCodes") List<String> goodsCodes, @Param("language") String language);

    List<GoodsLanguage> getGoodsByCodes(@Param("goodsCodes") List<String> goodsCodes);
}
