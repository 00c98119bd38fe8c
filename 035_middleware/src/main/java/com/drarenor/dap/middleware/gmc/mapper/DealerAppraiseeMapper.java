package com.drarenor.dap.middleware.gmc.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 被考核人
 */
public interface DealerAppraiseeMapper {

    /**
     * @param appraiseeSidList
     */
    void deleteBySidIn(@Param("sidList") List<Long> appraiseeSidList);

    /**
     * @param appraisalPlanSid
     */
    void deleteByAppraisalPlanSid(@Param("appraisalPlanSid") Long appraisalPlanSid);

}
