/*
 * MyBatis mapper for actions in the development environment. It deletes them by system, module or
 * action sids, and reads them by module, by sid or by lists of sids.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionQueryResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DevActionMapper {

	/**
	 * 根据sysSid删除开发环境下方法
	 *
	 * @param sysSid 系统sid
	 */
	void deleteBySysSid(@Param("sysSid") long sysSid);

	/**
	 * 根据moduleSid删除开发环境下方法
	 *
	 * @param moduleSid 模块sid
	 */
	void deleteByModuleSid(@Param("moduleSid") long moduleSid);

	/**
	 * Batch delete; the list is bound under the name actionSids.
	 */
	void deleteByActionSids(@Param("actionSids") List<Long> actionSids);

	/**
	 * 根据模块sid，查询所有的方法
	 *
	 * @param moduleSid
	 * @return
	 */
	List<DevActionQueryResultVO> findDevActionQueryResultVO(@Param("moduleSid") long moduleSid);

	/**
	 * 根据模块sid，查询所有的方法
	 *
	 * @param moduleSids
	 * @return
	 */
	List<DevActionQueryResultVO> findDevActionQueryResultVOInModuleSids(@Param("moduleSids") List<Long> moduleSids);

	DevActionQueryResultVO findDevActionQueryResultVOByDevActionSid(@Param("actionSid") long actionSid);

	List<DevActionQueryResultVO> getListInSids(@Param("sids") List<Long> sids);

	/**
	 * Takes a uri string rather than a sid and returns only the sids of the matching actions.
	 */
	List<Long> findChildActionSids(@Param("uri") String uri);

	List<Long> findActionSidsByModuleSid(@Param("moduleSid") long moduleSid);
}
