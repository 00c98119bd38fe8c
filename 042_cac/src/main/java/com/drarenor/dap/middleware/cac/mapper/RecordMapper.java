package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.RecordModuleItemVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordVO;
import com.drarenor.dap.middleware.cac.domain.record.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportRequestVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;
import org.apache.ibatis.annotations.Mapper;

import java.util.List;

/**
 * Authorization records with their source names, modules and order count logs.
 */
@Mapper
public interface RecordMapper {

    List<RecordVO> findRecords(RecordConditionCon condition);

    List<RecordModuleItemVO> findRecordItems(RecordConditionCon condition);

    List<RecordReportVO> findRecord4Report(RecordReportRequestVO request);

    List<RecordReportVO> findRelateCode(PreOrderRelateCodeVO request);
}
