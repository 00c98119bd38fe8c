package com.drarenor.dap.middleware.gmc.service.goodscounsel;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselTypeVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Consultation types: paged, simple list, by sid, add and update.
 */
public interface GoodsCounselTypeService {

    PageSerializable<GoodsCounselTypeVO> getGoodsCounselTypePage(SearchGoodsCounselTypeVO vo);

    List<GoodsCounselTypeVO> getGoodsCounselTypeSimpleList(SearchGoodsCounselTypeVO vo);

    GoodsCounselTypeVO getGoodsCounselTypeBySid(Long sid);

    long addGoodsCounselType(GoodsCounselTypeVO vo);

    void updateGoodsCounselType(GoodsCounselTypeVO vo);
}
