/*
 * Declares authorization hooks whose defaults do nothing or deny. Path access is refused, and an
 * incoming AuthResult passes through unchanged. The per-tenant result map and the page of APIs
 * come back empty, the no-auth user lookup reports false, and the write operations are no-ops. An
 * implementation overrides only the hooks it needs, and the rest keep these defaults.
 */
package com.drarenor.dap.middleware.iam.support.auth;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GroundNoAuthUserVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface RamService {

    default boolean targetCanAccessPath(String targetType, String targetId, String method, String path) {
        return false;
    }

    /**
     * Returns the given result object itself, so a caller can use the return value even when no
     * implementation adjusts it.
     */
    default AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys sys) {
        return authResult;
    }

    default Map<String, Boolean> processAuth(String userId, List<String> tenantIds, AuthoredSys sys) {
        return Collections.emptyMap();
    }

    default void createRouteWithPolicy(String appId, String policyId, String policyName, List<MetadataApiVO> apiList) {
    }

    default PageData<?> getGoodsRelatedApis(String uri, Boolean showAll, Integer pageNum, Integer pageSize) {
        return PageData.zero();
    }

    default void configureNoAuthUser(GroundNoAuthUserVO vo) {
    }

    default boolean findNoAuthUser(GroundNoAuthUserVO vo) {
        return false;
    }

    default void upgradeCloudAreaPolicy(RamUpgradePolicyDTO dto) {
    }

}
