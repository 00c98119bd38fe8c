/*
 * Declares one lookup of tenant views filtered by app id, tenant id and a tenant list.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;

import java.util.List;

/**
 * boss iam 服务
 */
public interface RemoteBossIamService {

    List<TenantVO> getBossTenantQueryVos(String appId, String tenantId, List<String> sTenants);
}
