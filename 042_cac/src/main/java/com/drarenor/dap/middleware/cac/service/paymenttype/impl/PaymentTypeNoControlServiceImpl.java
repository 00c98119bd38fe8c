package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import org.springframework.stereotype.Service;

/**
 * NoControl (无限制): valid inside its period, with neither seats nor usage counted (the
 * authorization of non-app goods).
 */
@Service
public class PaymentTypeNoControlServiceImpl extends PaymentTypePersonMonthServiceImpl {

    @Override
    public boolean support(int paymentType) {
        return PaymentType.NoControl.ordinal() == paymentType;
    }

    @Override
    protected void decideSeats(CloudPurchaseDTO entityPurchase, Integer seats) {
        // Seats are always dropped. Passing null makes decideSeats store Unlimited with total -1,
        // whatever the order gave.
        super.decideSeats(entityPurchase, null);
    }
}
