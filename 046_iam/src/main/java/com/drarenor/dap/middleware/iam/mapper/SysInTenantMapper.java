/*
 * Declares MyBatis access to app-in-tenant records: lookups by tenant sid together with an app id
 * or a secret, token expiry reads and updates, and expiry-notification data kept per tenant and
 * goods code.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantDetailVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantTokenVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SysInTenantMapper {
	/**
	 * The Java argument sid is bound as tenantSid, so the statement must use tenantSid, not sid.
	 */
	SysInTenant getSysInTenantBySysIdAndTenantSid(@Param("tenantSid") Long sid, @Param("sysId") String sysId);

	List<Tenant> getTenantsByApp(@Param("appId") String appId, @Param("tenants") List<String> tenants);

	SysInTenantVO getBySecret(@Param("tenantSid") Long sid, @Param("secret") String secret);

	SysInTenant getSysInTenantSimpleInfoBySysIdAndTenantSid(@Param("tenantSid") Long tenantSid, @Param("sysId") String sysId);

	/**
	 * Write method with no result, so callers cannot tell from it whether any row matched.
	 */
	void updateTokenExpire(@Param("sysSid") Long sysSid, @Param("tokenExpire") Long tokenExpire);

	List<SysInTenantTokenVO> getSysInTenantTokenInfo(@Param("tenantSid") long tenantSid, @Param("includeAll") boolean includeAll);

	/**
	 * A lone unannotated String, so the statement may refer to it under any parameter name.
	 */
	SysInTenantDetailVO getSysInTenantBySecretKey(String secretKey);

	SysInTenantExpireNotifyVO getExpireListByTenantIdAndGoodsCode(@Param("tenantId") String  tenantId, @Param("goodsCode") String goodsCode);

	List<SysInTenantExpireNotifyVO> getExpireListByTenantIds(@Param("tenantIds") List<String> tenantIds);

	/**
	 * appExpireNotifyList is a single String, not a list, so any list must be turned into text
	 * before this call.
	 */
	void updateExpireNotifyByTenantIdAndGoodsCode(@Param("tenantId") String  tenantId, @Param("goodsCode") String goodsCode,@Param("appExpireNotifyList") String appExpireNotifyList);
}
