package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchRequest;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchResponse;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface MarketConfigMapper {

    /**
     * Request fields are reached as request.* in the statement, while paging and sort order are
     * passed as separate named values.
     */
    List<MarketingConfigSearchResponse> searchMarketConfig(@Param("request") MarketingConfigSearchRequest request,
                                                           @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                                           @Param("orderBy") String orderBy);

    /**
     * Both filters are whole lists, so one call covers many main goods codes and types at once.
     */
    List<MarketingConfigDetailVO> findDetail(@Param("mainGoodsCodes") List<String> mainGoodsCodes, @Param("types") List<Integer> types);

    List<GoodsVO> findPlatformByMainGoods(@Param("goodsCode") String goodsCode, @Param("mainStrategySids") List<Long> mainStrategySids);
}
