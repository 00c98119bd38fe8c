package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordVO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 经销商考核Mapper 接口
 */
public interface DealerAppraisalRecordMapper {

    /**
     * 查询经销商考核
     *
     * @param condition
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<DealerAppraisalRecordVO> findByConditionAndPage(@Param("condition") DealerAppraisalRecordCondition condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    /**
     * 查询经销商考核(导出)
     *
     * @param condition
     * @return
     */
    List<DealerAppraisalRecordVO> findByConditionAndPage(@Param("condition") DealerAppraisalRecordCondition condition);

    /**
     * 查询经销商考核详情（包含考核计划、考核项目详情、考核评估人、考核被评估人）
     *
     * @param sid
     * @return
     */
    DealerAppraisalRecordVO findBySid(@Param("sid") Long sid);

    /**
     * @param sid
     * @param totalScore
     */
    void updateTotalBySid(@Param("sid") Long sid, @Param("totalScore") BigDecimal totalScore);
}
