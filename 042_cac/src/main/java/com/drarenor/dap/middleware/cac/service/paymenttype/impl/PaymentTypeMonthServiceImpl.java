package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import org.springframework.stereotype.Service;

/**
 * Month (包月): a subscription by months; valid inside its period, seats as PersonMonth.
 */
@Service
public class PaymentTypeMonthServiceImpl extends PaymentTypePersonMonthServiceImpl {

    @Override
    public boolean support(int paymentType) {
        // Matched by enum ordinal, so reordering PaymentType changes which service handles an
        // order.
        return PaymentType.Month.ordinal() == paymentType;
    }
}
