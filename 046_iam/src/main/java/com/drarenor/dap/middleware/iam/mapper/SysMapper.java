/*
 * Declares MyBatis queries about apps (sys) and their tenants: app lookups by tenant, sid or id,
 * platform-to-app mappings, tenant-app authorisations, and the nodes of an app tree. The tree
 * levels are fetched by separate methods keyed by sys sid, with tenant sid added for actions and
 * conditions. Single-object returns give null when no row matches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.app.ActionTenantVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ConditionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryCondition;
import com.drarenor.dap.middleware.iam.entity.Sys;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SysMapper {
	List<SysQueryResultVO> findSysVOByTenantSid(@Param("tenantSid") long tenantSid);

	List<SysQueryResultVO> getSysVOListByTenant(@Param("tenantSid") long tenantSid, @Param("appIds") List<String> appIds);

	SysQueryResultVO findSysVOBySid(@Param("sysSid") long sysSid, @Param("sysId") String sysId);

	List<Sys> findByTenantSid(long tenantSid);

	Sys findByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("sysId") String sysId);

	SysQueryResultVO findSysVOByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("sysId") String sysId);

	Sys findById(@Param("sysId") String sysId);

	/**
	 * Returns raw maps, so column names or aliases become the keys and no result type mapping
	 * applies.
	 */
	List<Map> getSysListWithPage(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize);

	List<String> getSysByPlatformId(@Param("platformId") String platformId);

	List<String> getPlatformSysBySysId(@Param("sysId") String sysId);

	List<TenantAppVO> queryAuthSysByIds(@Param("tenantSids") List<Long> tenantSids,@Param("appIds") List<String> appIds);

	/**
	 * The Java argument sysId is bound under the name appId.
	 */
	List<TenantAppVO> queryTenantsByAppId(@Param("appId") String sysId);

	List<TenantAppVO> queryTenantsByCondition(@Param("sourceAppId") String sourceAppId, @Param("appId") String appId, @Param("tenantId") String tenantId);

	SysInTenantVO getSysClientInfoByTenant(@Param("tenantSid") Long tenantSid, @Param("appId") String appId);

	List<Map<String, Object>> getTenantInfos(@Param("condition") TenantQueryCondition condition);

	/**
	 * The whole query object is the parameter, so the statement reads its properties by name.
	 */
	List<SysWithPlatformVO> findSysVOByPlatformId(SysWithPlatformVO query);

	List<SysWithPlatformVO> findPlatformBySysIds(@Param("sysIds") List<String> sysIds);

	/**
	 * Returns only the app node; modules, actions and conditions come from the three methods
	 * below.
	 */
	SysNode findSys(long sysSid);

	List<ModuleNode> findModules(long sysSid);

	/**
	 * Two unannotated arguments: the statement sees them as param1/param2 or arg0/arg1, or by
	 * their Java names only when parameter names are compiled in.
	 */
	List<ActionNode> findActions(long sysSid, long tenantSid);

	List<ConditionNode> findConditions(long sysSid, long tenantSid);

	List<ActionTenantVO> findActionTenant(long tenantSid);

}
