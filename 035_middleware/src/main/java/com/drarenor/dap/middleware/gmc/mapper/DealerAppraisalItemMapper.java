package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalItemVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 经销商评分项目
 */
public interface DealerAppraisalItemMapper {

    /**
     * @param appraisalPlanSid
     * @param appraisalRecordSidList
     * @return
     */
    List<DealerAppraisalItemVO> findByPlanSidAndRecordSidIn(@Param("planSid") Long appraisalPlanSid, @Param("recordSidIn")List<Long> appraisalRecordSidList);

    /**
     * @param appraisalPlanSid
     */
    void deleteByPlanSid(@Param("planSid") Long appraisalPlanSid);

}
