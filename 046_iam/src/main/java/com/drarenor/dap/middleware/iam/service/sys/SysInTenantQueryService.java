package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyUserVO;
import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantDetailVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantTokenVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;

import java.util.List;

public interface SysInTenantQueryService {

    List<SysQueryResultVO> getSysVOByTenantSid(long tenantSid);

    /**
     * Takes the tenant sid first and the app's string id, not its sid.
     */
    SysInTenant getSysInTenantBySysIdAndTenantSid(long tenantSid, String sysId);

    /**
     * The client credentials of the tenant's app; a null appId takes the tenant's first app that has them.
     */
    SysInTenantVO getSysClientInfoByTenant(long tenantSid, String appId);

    /**
     * The secret is looked up within the given tenant.
     */
    SysInTenantVO getBySecret(long tenantSid, String secretKey);

    List<SysInTenantTokenVO> getSysInTenantTokenInfo(long tenantSid, boolean includeAll);

    /**
     * Here the secret alone identifies the row, without a tenant.
     */
    SysInTenantDetailVO getSysInTenantBySecretKey(String secretKey);

    List<AppExpireNotifyUserVO> getExpireListByTenantIdAndGoodsCode(String tenantId, String goodsCode);

    /**
     * Takes tenant ids, not sids.
     */
    List<AppExpireNotifyUserVO> getExpireListByTenantIds(List<String> tenantIds);

    void updateExpireListByTenantIdAndGoodsCode(AppExpireNotifyVO appExpireNotifyVO);
}
