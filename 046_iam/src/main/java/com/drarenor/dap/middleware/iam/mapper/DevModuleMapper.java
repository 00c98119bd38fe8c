/*
 * MyBatis mapper for modules in the development environment: it deletes a system's modules and
 * reads them by system, by a list of sids or by one sid.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dev.DevModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DevModuleMapper {

	/**
	 * 根据系统sid删除这个系统的模块
	 *
	 * @param sysSid 系统sid
	 */
	void deleteBySysSid(@Param("sysSid") long sysSid);

	List<DevModuleQueryResultVO> findDevModuleBySysSid(@Param("sysSid") long sysSid);

	List<DevModuleVO> getListInSids(@Param("sids") List<Long> sids);

	/**
	 * Returns null when no module has that sid.
	 */
	DevModuleVO findByModuleSid(@Param("moduleSid") long moduleSid);
}
