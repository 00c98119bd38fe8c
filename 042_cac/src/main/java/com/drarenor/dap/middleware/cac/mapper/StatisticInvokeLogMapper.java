package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.StatisticInvokeLogVO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Daily and monthly API call statistics.
 */
@Mapper
public interface StatisticInvokeLogMapper {

    /**
     * Monthly totals limited to the given product codes and tenants.
     */
    List<StatisticInvokeLogVO> statisticAllMonthLog(@Param("productCodes") List<String> productCodes, @Param("tenantIds") List<String> tenantIds);
}
