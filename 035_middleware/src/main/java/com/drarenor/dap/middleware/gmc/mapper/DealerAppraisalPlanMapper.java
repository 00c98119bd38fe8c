package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 考核计划
 */
public interface DealerAppraisalPlanMapper {

    /**
     * @param condition
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<DealerAppraisalPlanVO> findByCondition(@Param("condition") DealerAppraisalPlanCondition condition, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * @param sid
     * @return
     */
    DealerAppraisalPlanVO findBySid(@Param("sid") Long sid);

}
