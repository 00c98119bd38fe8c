package com.drarenor.dap.middleware.gmc.mapper;

/**
 * 经销商考核记录详情
 */
public interface DealerAppraisalRecordDetailMapper {
}
