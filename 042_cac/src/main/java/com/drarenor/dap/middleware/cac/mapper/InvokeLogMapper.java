package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.InvokeLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchInvokeLogCondition;
import com.drarenor.dap.middleware.cac.domain.StatisticInvokeLogDTO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.time.LocalDateTime;
import java.util.List;

/**
 * API call logs.
 */
@Mapper
public interface InvokeLogMapper {

    List<InvokeLogVO> findByCondition(SearchInvokeLogCondition condition);

    /**
     * Counts only calls for the given product codes and tenants between startTime and endTime.
     */
    List<StatisticInvokeLogDTO> statisticInvokeLog(@Param("productCodes") List<String> productCodes, @Param("tenantIds") List<String> tenantIds,
                                                   @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);

    /**
     * Calls of [startTime, endTime) counted per app, app tenant, goods, tenant and type.
     */
    List<StatisticInvokeLogDTO> statisticInvokeLogByDay(@Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);
}
