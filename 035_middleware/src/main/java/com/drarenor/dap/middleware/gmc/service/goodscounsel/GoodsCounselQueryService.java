package com.drarenor.dap.middleware.gmc.service.goodscounsel;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Read side of consultations: paged search, single lookup and unpaged list.
 */
public interface GoodsCounselQueryService {

    PageSerializable<GoodsCounselResultVO> getGoodsCounselPage(SearchGoodsCounselVO search, Integer pageNum, Integer pageSize, String orderBy);

    GoodsCounselResultVO getGoodsCounselDetail(Long sid);

    List<GoodsCounselResultVO> getGoodsCounsel(SearchGoodsCounselVO search);
}
