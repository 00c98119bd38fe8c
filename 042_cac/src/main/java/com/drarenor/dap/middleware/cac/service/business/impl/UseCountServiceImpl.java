package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.UseCountService;
import com.drarenor.dap.middleware.cac.service.paymenttype.PaymentTypeContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.stream.Collectors;

/**
 * Usage quota through the payment type of each purchase: no purchase (or module) means no usage.
 */
@Service
public class UseCountServiceImpl implements UseCountService {

    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;
    @Autowired
    private AuthorizeQueryService authorizeQueryService;
    @Autowired
    private PaymentTypeContext paymentTypeContext;

    @Override
    public UsageCountResultVO getAuthorizationCountingResult(String tenantId, String goodsCode, String moduleId) {
        AuthorizationVO authorization = authorizeQueryService.getAuthorization(tenantId, goodsCode);
        // The module is looked for only among the enabled modules, by id.
        AuthorizationModuleVO module = authorization == null ? null
                : authorization.getEnabledModules().stream().filter(m -> m.getId().equals(moduleId)).findFirst().orElse(null);
        // No authorization, or no enabled module with that id, gives (false, 0, 0) without
        // productName or purchaseId.
        if (module == null) {
            return new UsageCountResultVO(false, 0, 0);
        }
        // The payment type context decides the result from the authorization and the module.
        UsageCountResultVO result = paymentTypeContext.getAuthorizationCountingResult(authorization, module);
        result.getArgument().put("productName", authorization.getDisplayName());
        result.getArgument().put("purchaseId", authorization.getPurchaseId());
        return result;
    }

    @Override
    public UsageCountResultVO decreaseAuthorizationCounting(String tenantId, String goodsCode, Integer count) {
        return change(tenantId, goodsCode, count, true);
    }

    @Override
    public UsageCountResultVO addAuthorizationCounting(String tenantId, String goodsCode, Integer count) {
        return change(tenantId, goodsCode, count, false);
    }

    /**
     * Spending and giving back share this path and differ only in the call made on the payment
     * type context.
     */
    private UsageCountResultVO change(String tenantId, String goodsCode, Integer count, boolean decrease) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        PurchaseCount purchaseCount = purchase == null ? null : purchaseCountCrudService.findByPurchaseId(purchase.getId());
        // No purchase, or a purchase without a count row, gives (false, 0, 0) and changes nothing.
        if (purchaseCount == null) {
            return new UsageCountResultVO(false, 0, 0);
        }
        UsageCountResultVO result = decrease ? paymentTypeContext.decrementUsageCount(purchase, purchaseCount, count)
                : paymentTypeContext.addUsageCount(purchase, purchaseCount, count);
        // productName here is the purchase's product name, while getAuthorizationCountingResult
        // uses the authorization's display name.
        result.getArgument().put("productName", purchase.getProductName());
        result.getArgument().put("purchaseId", purchase.getId());
        return result;
    }

    @Override
    public void updateCustomUnit(String goodsCode, String customUnit) {
        // Sets the unit on the count rows of every purchase of the goods, across all tenants.
        purchaseCountCrudService.updateCustomUnit(purchaseCrudService.findByGoodsCode(goodsCode).stream().map(Purchase::getId).collect(Collectors.toList()), customUnit);
    }
}
