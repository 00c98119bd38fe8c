/*
 * Routes each payment-type operation to a PaymentTypeService implementation whose support(int)
 * accepts the payment type. Spring injects every implementation into one list. Each method walks
 * that list in injection order, and every method except deleteAuthorization stops at the first
 * match, so when two strategies accept the same type the earlier one wins. When nothing matches,
 * the void methods do nothing, the Boolean checks return false and the usage-count methods return
 * UsageCountResultVO(false, -1, -1).
 */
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
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stateless apart from the injected strategy list, which is read but never changed after
 * injection.
 */
@Service
public class PaymentTypeContext {

    // region 方法：開通授權 region
    // 自動獲取所有策略類的實現，這裏是使用的spring自帶的注入方法
    @Autowired
    private List<PaymentTypeService> paymentTypeServices;

    /**
     * New-authorization path. The break makes sure only one strategy handles the purchase even if
     * several support its type.
     */
    public void decidePaymentType(CloudPurchaseDTO purchase, PurchaseVO purchaseVO) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchase.getPaymentType())) {
                paymentTypeService.decidePaymentType(purchase, purchaseVO);
                break;
            }
        }
    }
    // endregion 方法

    // region 方法：續約授權 region
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, PurchaseVO purchaseVO) {
        // Java picks among the three decideUpdatePaymentType overloads at compile time by the
        // second argument: PurchaseVO for renewal, EditParamVO for upgrade and a module list for
        // module activation.
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchase.getPaymentType())) {
                paymentTypeService.decideUpdatePaymentType(purchase, purchaseVO);
                break;
            }
        }
    }
    // endregion 方法

    // region 方法：升級授權 region
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, EditParamVO editParamVO) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchase.getPaymentType())) {
                // Upgrade path; the strategy is chosen by the purchase's payment type, as in the
                // other overloads.
                paymentTypeService.decideUpdatePaymentType(purchase, editParamVO);
                break;
            }
        }
    }
    // endregion 方法

    // region 方法：開通模組 region
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, List<AuthorizationModuleVO> moduleInfos) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchase.getPaymentType())) {
                // Module-activation path, with the same first-match dispatch.
                paymentTypeService.decideUpdatePaymentType(purchase, moduleInfos);
                break;
            }
        }
    }
    // endregion 方法

    // region 方法：驗證續約授權 region
    public Boolean checkAuthorizationValid(CloudPurchaseDTO purchase) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchase.getPaymentType())) {
                // Returns the strategy's Boolean directly. A payment type that no strategy
                // supports yields false, so it cannot be renewed.
                return paymentTypeService.checkAuthorizationValid(purchase);
            }
        }
        return false;
    }
    // endregion 方法

    // region 方法：驗證模組授權 region
    public Boolean checkModuleInvalid(int paymentType, EnabledModuleDTO moduleInfo) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(paymentType)) {
                // Selects by the explicit paymentType argument, not by anything inside moduleInfo,
                // and passes that same type on to the strategy.
                return paymentTypeService.checkModuleInvalid(paymentType, moduleInfo);
            }
        }
        return false;
    }
    // endregion 方法

    // region 方法：計算已使用服務量 region
    public UsageCountResultVO getAuthorizationCountingResult(AuthorizationVO authorizationVO, AuthorizationModuleVO authorizationModuleVO) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            // The strategy is chosen by authorizationVO's payment type; the module VO is only
            // passed through.
            if (paymentTypeService.support(authorizationVO.getPaymentType())) {
                return paymentTypeService.getAuthorizationCountingResult(authorizationVO, authorizationModuleVO);
            }
        }
        /* 不提供計次方式 */
        return new UsageCountResultVO(false, -1, -1);
    }
    // endregion 方法

    // region 方法：服務量扣數 region
    public UsageCountResultVO decrementUsageCount(Purchase purchase, PurchaseCount purchaseCount, Integer decreaseUsageCount) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchaseCount.getPaymentType())) {
                // Selects by purchaseCount's payment type but passes only the purchase's expiry. A
                // strategy that keeps the interface default reports whether now is before that
                // expiry, with -1 for both counts. purchase must be non-null.
                return paymentTypeService.decrementUsageCount(purchase.getExpiredDateTime(), purchaseCount, decreaseUsageCount);
            }
        }
        /* 不提供計次方式 */
        return new UsageCountResultVO(false, -1, -1);
    }
    // endregion 方法

    // region 方法：服務量加數(歸位) region
    public UsageCountResultVO addUsageCount(Purchase purchase, PurchaseCount purchaseCount, Integer decreaseUsageCount) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(purchaseCount.getPaymentType())) {
                // Mirror of the decrement path. The third argument is forwarded unchanged as the
                // amount to add back.
                return paymentTypeService.addUsageCount(purchase.getExpiredDateTime(), purchaseCount, decreaseUsageCount);
            }
        }
        /* 不提供計次方式 */
        return new UsageCountResultVO(false, -1, -1);
    }
    // endregion 方法

    // region 方法：刪除商品後刪除付費資訊 region
    public void deleteAuthorization(CancelAuth cancelAuth) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            // There is no break here, so every strategy that supports the type runs its delete.
            // The interface default does nothing.
            if (paymentTypeService.support(cancelAuth.getPaymentType())) {
                paymentTypeService.deleteAuthorization(cancelAuth);
            }
        }
    }
    // endregion 方法

    // region 方法：检测是否可以转换到次数计费 region
    public Boolean checkObsoleteAuthEnable(CloudPurchaseDTO productBySkuId, ObsoleteTenantAuthInfo authInfo) {
        for (PaymentTypeService paymentTypeService : paymentTypeServices) {
            if (paymentTypeService.support(productBySkuId.getPaymentType())) {
                // The strategy is chosen by the product's payment type; an unsupported type means
                // the switch is not allowed.
                return paymentTypeService.checkObsoleteAuthEnable(productBySkuId, authInfo);
            }
        }
        return false;
    }
    // endregion 方法
}
