package com.drarenor.dap.middleware.cac.service.paymenttype;

import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CancelAuth;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Strategy per payment type; implementations are collected by the context, so support ranges
 * should not overlap.
 */
public interface PaymentTypeService {

    // region 方法：依PaymentType判断实现哪个策略 region
    boolean support(int paymentType);
    // endregion 方法

    // region 方法：创建租户时创建付费资讯 region
    void decidePaymentType(CloudPurchaseDTO productBySkuId, PurchaseVO purchaseVO);
    // endregion 方法

    // region 方法：续约时创建付费资讯 region
    void decideUpdatePaymentType(CloudPurchaseDTO productBySkuId, PurchaseVO purchaseVO);
    // endregion 方法

    // region 方法：升级授权时更新付费资讯 region
    void decideUpdatePaymentType(CloudPurchaseDTO productBySkuId, EditParamVO editParamVO);
    // endregion 方法

    // region 方法：开通模组时更新付费资讯 region
    void decideUpdatePaymentType(CloudPurchaseDTO productBySkuId, List<AuthorizationModuleVO> moduleInfos);
    // endregion 方法

    // region 方法：检查软体是否可以续约 region
    Boolean checkAuthorizationValid(CloudPurchaseDTO moduleGood);
    // endregion 方法

    // region 方法：Check App模組是否已到期 region
    Boolean checkModuleInvalid(int paymentType, EnabledModuleDTO enabledModuleDTO);
    // endregion 方法

    // region 方法：计算已使用服务量 region
    UsageCountResultVO getAuthorizationCountingResult(AuthorizationVO authorizationVO, AuthorizationModuleVO authorizationModuleVO);
    // endregion 方法

    // region 方法：服务量扣数 region
    default UsageCountResultVO decrementUsageCount(LocalDateTime expiredDateTime, PurchaseCount purchaseCount, Integer decreaseUsageCount) {
        // Default for non-counting types: valid only while now is before the expiry, with -1
        // meaning no count is kept; the count arguments are ignored and a null expiry throws.
        return new UsageCountResultVO(LocalDateTime.now().isBefore(expiredDateTime), -1, -1);
    }
    // endregion 方法：服务量扣数

    // region 方法：服务量加数(归位) region
    default UsageCountResultVO addUsageCount(LocalDateTime expiredDateTime, PurchaseCount purchaseCount, Integer decreaseUsageCount) {
        // Same as decrement: restoring a count does nothing for non-counting types and only
        // reports whether the term is still running.
        return new UsageCountResultVO(LocalDateTime.now().isBefore(expiredDateTime), -1, -1);
    }
    // endregion 方法：服务量加数(归位)

    // region 方法：刪除商品後刪除付費資訊 region
    default void deleteAuthorization(CancelAuth cancelAuth) {}
    // endregion 方法

    // region 方法：检测是否可以转换到次数计费 region
    Boolean checkObsoleteAuthEnable(CloudPurchaseDTO productBySkuId, ObsoleteTenantAuthInfo authInfo);
    // endregion 方法
}
