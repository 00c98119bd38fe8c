/*
 * MyBatis access to data policy statements: it reads all statements of one policy sid, or inserts
 * many in one call.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.DataStatement;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * batchInsertDataStatement returns the affected-row count that MyBatis reports for the insert.
 */
@Repository
public interface DataStatementMapper {
	
	/**
	 * 依据policySid查询data_statement
	 * @param policySid
	 * @return
	 */
	List<DataStatement> searchDataStatementByPolicySid(long policySid);
	
	/**
	 * 批量插入数据政策语句
	 * @param dataStatementList
	 * @return
	 */
	int batchInsertDataStatement(@Param("dataStatementList") List<DataStatement> dataStatementList) ;


}
