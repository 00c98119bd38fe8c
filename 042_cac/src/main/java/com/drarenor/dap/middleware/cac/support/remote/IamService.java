package com.drarenor.dap.middleware.cac.support.remote;

import com.drarenor.dap.middleware.cac.domain.CommonVO;
import com.drarenor.dap.middleware.cac.domain.DevSysVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseUserCountInfoVO;
import com.drarenor.dap.middleware.cac.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.domain.remote.TenantSimpleVO;
import com.drarenor.dap.middleware.cac.domain.remote.UserInTenantVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Client of IAM (dap.middleware.iam.uri).
 */
public interface IamService {

    /**
     * Decided for the current user's token.
     */
    boolean checkSuperAdmin();

    List<TenantSimpleVO> getALlAthenaTenants();

    /**
     * Test tenants are removed from IAM's answer.
     */
    List<TenantInfo> getAllTenantUserCountExcludeTest(List<String> tenantIds);

    List<String> getDevSys(String tenantId);

    /**
     * One call per distinct non-null id; ids that get no answer are left out.
     */
    List<DevSysVO> getDevSysList(List<String> appIds);

    List<AppExpireNotifyUser> getExpireNotifyList(List<String> tenantIds);

    List<SysVO> getPlatformInfos(String tenantId, List<String> goodsCodes);

    String getQuotaApiDisplayName(String goodsCode, String method, String path);

    /**
     * Type 2 checks API call statistics and any other type the authorization list; returns null on
     * any failure.
     */
    Map getRowPermission(String userToken, int type);

    List<String> getTenantIdsByAppId(String appId);

    /**
     * The test flag is sent as given, including null.
     */
    List<TenantInfo> getTenantInfos(List<String> tenantIds, Boolean test, boolean containDisabled);

    /**
     * Empty ids answer an empty map without a request.
     */
    Map<String, Long> getTenantSid(List<String> tenantIds);

    List<CommonVO> getTenantSimples(Collection<String> tenantIds);

    List<String> getTestTenantIds();

    List<PurchaseUserCountInfoVO> getUserDetails(List<UserInTenantVO> users, String userToken);

    List<String> getWhiteList(String id);
}
