package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.DevRegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerRegisterTenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;

import java.util.Map;

public interface TenantRegisterService {

    void register(RegisterTenantVO registerTenantVO, long userSid);

    /**
     * Unlike register, this returns a Long.
     */
    Long registerAndConfirm(RegisterTenantVO registerTenantVO, long userSid);

    long registerIndividualTenant(long userSid,String userId, TenantVO tenantVO);

    void updateRegisterTenantVO(RegisterTenantVO registerTenantVO);

    void updateRegisterTenantVO4CBM(RegisterTenantVO registerTenantVO);

    long registerDevIndividualTenant(long userSid, DevRegisterTenantVO registerTenantVO);

    long registerDevTenant(long userSid, DevRegisterTenantVO registerTenantVO);

    long registerServicerTenant(long userSid, ServicerRegisterTenantDTO dto);

    /**
     * Returns a raw Map, so callers must know its keys and value types.
     */
    Map registerIndividualTenantWithAuth(UserConditionVO userConditionVO);

    void purchaseAuth(Tenant tenant, GoodsAuthDO goodsAuthDO);

    /**
     * Takes no input and returns a tenant id as a String.
     */
    String tenantId();
}
