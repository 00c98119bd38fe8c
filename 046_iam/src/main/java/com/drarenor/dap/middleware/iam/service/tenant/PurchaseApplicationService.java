package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

public interface PurchaseApplicationService {

    /**
     * Here cascadePlatform is a primitive. In the list form it is a Boolean and may be null.
     */
    void purchaseApplication(String tenantId, String userId, SysVO sysVO, boolean cascadePlatform);

    void purchaseApplicationList(String tenantId, String userId, List<SysVO> sysVOS, Boolean cascadePlatform);

    void deletePurchaseGoods(DeletePurchaseGoods goods);

    /**
     * The form taking a Tenant entity returns a Long, while the tenant-id form returns nothing.
     */
    Long purchaseApplication(Tenant tenant, String userId, SysVO sysVO, boolean cascadePlatform);

    void purchaseAppWithAuthLanding(Long tenantSid, String tenantId, String tenantName, SysCascadeVO sysCascadeVO);

    void purchaseAppForPreOrderInLanding(String appId, Tenant tenant, String authUserId);
}
