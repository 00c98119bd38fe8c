/*
 * MyBatis mapper for action records: callers find actions by numeric sids (tenant, system, module,
 * action) or by string ids, and get back query-result, info or model views, or a bare sid. Every
 * parameter is named with @Param, and that name is what the bound SQL statement refers to, so
 * renaming one breaks the binding. The calls are independent and share no state beyond the
 * database.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.app.ActionInfoVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ActionModelVO;
import com.drarenor.dap.middleware.iam.entity.Action;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionMapper {

	/**
	 * Returns one row or null. More than one matching row makes MyBatis throw rather than pick
	 * one.
	 */
	ActionQueryResultVO findActionQueryResultVO(@Param("tenantSid") long tenantSid,
												@Param("sysSid") long sysSid,
												@Param("moduleSid") long moduleSid,
												@Param("actionSid") long actionSid);

	List<ActionQueryResultVO> findActionBySys(@Param("tenantSid")long tenantSid,@Param("sysSid")long sysSid);

	/**
	 * 根据sys的id查询action信息
	 * @param appId
	 * @param actionIds
	 * @return
	 */
	List<ActionQueryResultVO> findActionSid(@Param("appId") String appId,@Param("actionIds")List<String>actionIds );

	/**
	 * 获取系统的方法id和sid之间的映射关系
	 * @param sysSid
	 * @param moduleId
	 * @param actionId
	 * @return
	 */
	Long findActionById(@Param("sysSid") long sysSid,@Param("moduleId") String moduleId,@Param("actionId") String actionId);

	/**
	 * 根据sys的sid删除iam中系统关联的所有方法
	 */
	void deleteActionsBySysSid(@Param("sysSid") long sysSid);

	/**
	 * Despite the name, it returns full Action entities. It gives an empty list, not null, when
	 * nothing matches.
	 */
	List<Action> findActionIdBySysId(@Param("sysId") String sysId);


	ActionInfoVO findActionIdBySysSid(@Param("sysSid") long sysSid,@Param("moduleId") String moduleId,@Param("actionId") String actionId);

	List<String> findActionIdBySysIdAndModuleIds(@Param("sysId") String sysId,@Param("moduleIds") List<String> moduleIds);

   List<ActionQueryResultVO> findPublicActionQueryResultVO(@Param("sysId") String sysId);

	List<ActionModelVO> findByModelIds(@Param("tenantSid") long tenantSid,@Param("modelIds") List<String> modelIds);

	List<ActionModelVO> findPathNotNull(@Param("tenantSid") long tenantSid);

	List<ActionModelVO> findModelIdOrPathNotNull(@Param("tenantSid") long tenantSid);
}
