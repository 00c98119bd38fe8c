package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchDecreaseLogCondition;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Decrease logs (alias t1) and the purchase count logs they spent.
 */
@Mapper
public interface DecreaseLogMapper {

    List<DecreaseLogVO> findByCondition(SearchDecreaseLogCondition condition);

    List<DecreaseLogVO> findDetailByCondition(SearchDecreaseLogCondition condition);

    List<DecreaseLogVO> findByConditionAndGroundByUser(SearchDecreaseLogCondition condition);

    List<DecreaseLogVO> findAppsByCondition(SearchDecreaseLogCondition condition);

    /**
     * Returns one log, or null when none matches.
     */
    DecreaseLogVO selectOldestUsedForUpdate(SearchDecreaseLogCondition condition);

    /**
     * Sets repealUsage on the log row with this sid. Returns the number of rows changed.
     */
    int updateRepealStatusBySid(@Param("repealUsage") int repealUsage, @Param("sid") Long sid);

    /**
     * Purchase count log links of the decrease logs whose sids are given.
     */
    List<DecreasePurchaseCountLog> findDetailsInLogSids(@Param("sids") List<Long> sids);

    List<DecreaseLog> findOverUsedDecreaseLog(@Param("tenantId") String tenantId, @Param("productCode") String productCode);

    /**
     * Page number, page size and order are passed straight to the query.
     */
    List<DecreaseLog> findAllByPage(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);
}
