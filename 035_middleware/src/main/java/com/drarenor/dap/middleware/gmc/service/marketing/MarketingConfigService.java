package com.drarenor.dap.middleware.gmc.service.marketing;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigAddRequest;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchRequest;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchResponse;
import com.github.pagehelper.PageSerializable;
import java.util.List;

public interface MarketingConfigService {
    void save(MarketingConfigAddRequest request);

    /**
     * Paging comes from the separate page argument.
     */
    PageSerializable<MarketingConfigSearchResponse> search(MarketingConfigSearchRequest request, Page page);

    List<GoodsVO> getPlatformByMainGoodsCode(String goodsCode, List<Long> mainStrategySids);
}
