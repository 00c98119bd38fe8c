package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.AlterType;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;

import java.math.BigDecimal;

/**
 * OMC's use of the DwPay payment gateway; the trade number is the order code.
 */
public interface DwPayService {

    /**
     * Opens the order's trade; the data is the pay page URL.
     */
    StdData<String> tradePay(String orderCode, BigDecimal amount, String backUrl, Boolean app);

    /**
     * Opens the order's periodic trade (credit card, MPG); the data is the pay page URL.
     */
    StdData<String> queryPeriodPay(String orderCode, String subject, BigDecimal periodAmt, Integer totalPeriods, String periodType, String backUrl);

    /**
     * The order's trade, or null when there is none (or the gateway cannot be reached).
     */
    TradeInfo queryPayInfo(String orderCode);

    /**
     * Suspends, terminates or restarts the order's periodic trade.
     */
    StdData<?> alterPeriodStatus(String orderCode, AlterType alterType);
}
