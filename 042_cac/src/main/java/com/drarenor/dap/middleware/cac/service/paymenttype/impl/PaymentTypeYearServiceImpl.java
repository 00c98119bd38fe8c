package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import org.springframework.stereotype.Service;

/**
 * Year (包年): a subscription by years; valid inside its period, seats as PersonMonth.
 */
@Service
public class PaymentTypeYearServiceImpl extends PaymentTypePersonMonthServiceImpl {

    @Override
    public boolean support(int paymentType) {
        // Matched by enum ordinal, so reordering PaymentType changes which service handles an
        // order.
        return PaymentType.Year.ordinal() == paymentType;
    }
}
