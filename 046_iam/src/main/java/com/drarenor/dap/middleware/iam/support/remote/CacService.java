/*
 * Declares the remote contract for authorization data keyed by tenant, user, app code and goods
 * code. It covers querying authorizations and authorized users, granting, copying, purchasing and
 * deleting them, and per-tenant user counting and alert settings. Tenant and user ids are passed
 * as strings throughout. Several queries come in overloads that add an app code, a token-extension
 * flag or paging. Paging is typed Integer in some methods and String in others, so callers must
 * match each overload's types.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.migration.MigrateAppVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserAlertVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthAppResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AppAuthUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.ProductTypeVO;

import java.util.List;
import java.util.Map;

public interface CacService {
    /**
     * The queryAllAuthorization overloads differ by a primitive token-extension flag and an
     * app-code filter; the form that takes a user id returns one result instead of a list.
     */
    List<AuthorizationResultVO> queryAllAuthorization(String tenantId, boolean isExtendToken);

    List<AuthorizationResultVO> queryAllAuthorization(String tenantId);

    List<AuthorizationResultVO> queryAllAuthorization(String tenantId, boolean isExtendToken, String appCode);

    List<AuthorizationResultVO> getAuthorizations(String tenantId, String userId);

    /**
     * isExtendToken is a boxed Boolean here, so null is a legal argument, and paging uses Integer;
     * methods further down take pageNum and pageSize as String.
     */
    List<AuthorizationResultVO> queryAuthorization(String tenantId, String userId, Boolean isExtendToken, Integer pageNum, Integer pageSize);

    List<String> queryGoodsCodeByCurrentAndUserId(String tenantId, String userId);

    List<AuthorizationResultVO> queryAuthorizationExcludePolicy(String tenantId, String userId, Integer pageNum, Integer pageSize);

    AuthorizationResultVO queryAllAuthorization(String tenantId, String userId);

    /**
     * Returns a boxed Boolean, so assigning the result straight to a boolean throws
     * NullPointerException if it is null.
     */
    Boolean isAuthApp(String tenantId, String appCode, String userId);

    AuthAppResultVO getAuthAppResult(String tenantId, String appCode, String userId);

    /**
     * Module, API and scope authorization ids arrive as three separate lists; getParam is a boxed
     * Boolean.
     */
    AuthAppResultVO getAuthPlatformAppResult(String tenantId, String appCode, String userId, List<String> moduleAuthIds,
                                             List<String> apiAuthIds, List<String> scopeAuthIds, Boolean getParam);

    Boolean deleteUser(String tenantId, String userId);

    Boolean batchDeleteUserAuthorization(String tenantId);

    List<String> getAuthorizedUserIds(String tenantId, String appCode);

    /**
     * Returns void and declares no checked exception, so a failed grant can only reach the caller
     * as an unchecked exception.
     */
    void addAuthorization(String tenantId, String userId, String goodsCode, String appCode);

    AuthorizationVO getModuleIds(String tenantId, String appCode);

    List<String> getAuthModuleIds(String tenantId, String userId);

    /**
     * The result is a raw Map with no key or value types, so callers must cast whatever they read
     * from it.
     */
    Map addUserAuthorization(String tenantId, String userId, String moduleId, String appCode);

    void batchUpdateAuthorization(String tenantId, String appCode, List<String> userIds, List<String> moduleIds);

    AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String goodCode);

    /**
     * Same lookup as the two-argument form, with an app code added.
     */
    AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String goodCode, String appCode);

    void deletePurchaseGoods(String tenantId, String goodCode);

    void deleteByTenant(String tenantId);

    void copyAppAuth(CopyAppAuthVO sourceTenant);

    void copyTenantAuth(String sourceTenantSid, String targetTenantSid, String oldEmployeeTenantId);

    List<TenantWithSysAuthInfo> checkUserInTenantAuth(String tenantId, String userId, List<String> tenantIds);

    /**
     * The time range is passed as two strings, so this signature does not fix their format.
     */
    List<AuthorizationVO> getTenantAuthsInDate(String tenantId, String startDateTime, String endDateTime);

    void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO);

    List<String> findAuthTenant(String appCode);

    /**
     * latelyDays is a boxed Long, so null is a legal argument; isStartDate is a primitive boolean.
     */
    List<String> findAuthTenantIdValid(String appCode, boolean isStartDate, Long latelyDays);


    List<AuthorizationVO> findAuthByApps(List<String> appCodes);

    void updateUserInCounting(String tenantId, String type, List<String> users);

    void purchaseApp(CacAuth cacAuth);

    /**
     * Takes the same CacAuth as purchaseApp but returns a CountResultVO instead of nothing.
     */
    CountResultVO purchaseOrUpdateApp(CacAuth cacAuth);

    List<CacAuth> getTenantsAndApps(List<String> tenantIds, List<String> appCodes);

    List<CacAuth> getTenantsAndApps(List<String> tenantIds, List<String> appCodes, Boolean isAllTenant, String pageNum, String pageSize);

    List<CacAuth> getTenantsAndAppsAllowNull(List<String> tenantIds, List<String> appCodes);

    List<AppAuthUserVO> getAppAuthUsers4Tenant(List<String> tenantIds, List<String> appCodes);

    List<String> queryUserHasAuth(String tenantId, String appCode, List<String> apps);

    List<String> queryAuthUser(String tenantId, String appCode);

    List<String> queryAuthUser(String tenantId, String appCode, String pageNum, String pageSize);

    CountResultVO batchAddIncremental(String tenantId, List<String> userIds);

    /**
     * Adds an app code to the two-argument form; batchDeleteIncremental takes the same three
     * arguments and returns the same result type.
     */
    CountResultVO batchAddIncremental(String tenantId, List<String> userIds, String appCode);

    /**
     * Returns a list of CountResultVO, not the single result that batchAddIncremental returns.
     */
    List<CountResultVO> batchAddIncrementalInBatches(String oldTenant, List<String> users);

    CountResultVO batchDeleteIncremental(String tenantId, List<String> userIds, String appCode);

    List<AuthedUserInfoVO> getAuthedUserInfo(String tenantId, String appCode);

    List<AuthedUserInfoVO> getAuthedUserInfo(String tenantId, String appCode, String pageNum, String pageSize);

    void expireModules(MigrateAppVO migrateAppVO);

    void updateGoodsAndModuleExpiredDateTime(ProductTypeVO productTypeVO);

    /**
     * threshold and isEmailNotify are primitives, so neither can be null.
     */
    void updateAlertThreshold(String tenantId, int threshold, boolean isEmailNotify);

    UserAlertVO getCountingAlertInfo(String tenantId);
}
