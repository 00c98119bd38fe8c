package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Purchase count logs (recharges and periods of counted goods) with their purchase's tenant and goods.
 */
@Mapper
public interface PurchaseCountLogMapper {

    List<PurchaseCountLogVO> findBySourceCode(@Param("sourceCode") String sourceCode, @Param("category") Integer category);

    /**
     * now is passed as a String here, unlike the LocalDateTime used by PurchaseActionMapper.
     */
    List<PurchaseCountLogVO> findForUpdate(@Param("purchaseId") String purchaseId, @Param("category") int category,
                                           @Param("operationType") Integer operationType, @Param("now") String now);

    /**
     * Writes remainUsage on the count log row with this sid. Returns the number of rows changed.
     */
    int updateRemainUsage(@Param("remainUsage") int remainUsage, @Param("sid") Long sid);

    /**
     * beginTime and endTime are Strings, not LocalDateTime.
     */
    List<PurchaseCountLogVO> getWillExpiredAuthApps(@Param("beginTime") String beginTime, @Param("endTime") String endTime);

    List<PurchaseCountLogVO> getLogsByCon(SearchParamVO condition);

    /**
     * Same paging parameters as PurchaseMapper.findPurchases.
     */
    List<RecordReportVO> findCurrentDetailsByPage(@Param("condition") RecordConditionCon condition, @Param("pageNum") Integer pageNum,
                                                  @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);
}
