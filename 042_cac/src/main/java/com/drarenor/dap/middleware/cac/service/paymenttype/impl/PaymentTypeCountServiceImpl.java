package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import org.springframework.stereotype.Service;

/**
 * Count (次数): a usage quota bought per order, spent by calls until it is used up or expires;
 * seats are not counted. It works as CountByMonth without the monthly plan, and each order's
 * usage is logged, as a recharge, for the deductions that spend it.
 */
@Service
public class PaymentTypeCountServiceImpl extends PaymentTypeCountByMonthServiceImpl {

    @Override
    public boolean support(int paymentType) {
        return PaymentType.Count.ordinal() == paymentType;
    }

    @Override
    public void decidePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // Set before super, so the inherited CountByMonth decision runs without the monthly plan.
        domainPurchase.setMonthlyPlan(false);
        super.decidePaymentType(entityPurchase, domainPurchase);
        // Built after super, so the log records the expiry that super decided.
        entityPurchase.setCurrentAuthInfo(new PurchaseCountLogVO(entityPurchase, domainPurchase, entityPurchase.getExpiredDateTime()));
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        domainPurchase.setMonthlyPlan(false);
        super.decideUpdatePaymentType(entityPurchase, domainPurchase);
    }

    /**
     * Valid inside the period and while usage is left.
     */
    @Override
    public Boolean checkAuthorizationValid(CloudPurchaseDTO purchase) {
        // Both conditions must hold: with no usage left, the authorization is invalid even inside
        // its period.
        return inPeriod(purchase) && purchase.getRemainingUsage() > 0;
    }
}
