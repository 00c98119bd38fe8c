/*
 * Declares the one operation for notifying product managers after apps are authorized to several
 * tenants: it takes the selection, all goods, the source tenant, the owner name and a sub-tenant
 * flag.
 */
package com.drarenor.dap.middleware.boss.support.remote;

import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

public interface BossMessageService {


    void sendMultiTenantsAuthorizationToPM(CopyAppAuthVO copyAppAuthVO, List<TenantApplicationVO> goodsVO, Tenant sourceTenant,String ownUserName,Boolean createSubTenant);
}
