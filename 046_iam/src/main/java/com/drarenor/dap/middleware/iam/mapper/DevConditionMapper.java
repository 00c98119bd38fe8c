/*
 * MyBatis mapper for conditions in the development environment. It deletes them by condition,
 * action, module or system sid, and reads them per action or for a list of sids.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dev.DevConditionQueryResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DevConditionMapper {

	/**
	 * Deletes by explicit condition sids, the narrowest of the four delete scopes.
	 */
	void deleteByConditionSids(@Param("conditionSids") List<Long> conditionSids);

	/**
	 * 根据方法删除判断式
	 *
	 * @param devActionSids 方法sid
	 */
	void deleteByActionSids(@Param("actionSids") List<Long> devActionSids);

	/**
	 * 根据模块删除判断式
	 *
	 * @param devModuleSid 模块sid
	 */
	void deleteByModuleSid(@Param("moduleSid") long devModuleSid);

	/**
	 * 根据系统sid删除判断式
	 *
	 * @param sysSid 系统sid
	 */
	void deleteBySysSid(@Param("sysSid") long sysSid);

	/**
	 * 获取action下的判断式
	 *
	 * @param devActionSid
	 * @return
	 */
	List<DevConditionQueryResultVO> findDevConditionByActionSid(long devActionSid);

	List<DevConditionQueryResultVO> getListInSids(@Param("sids") List<Long> sids);
}
