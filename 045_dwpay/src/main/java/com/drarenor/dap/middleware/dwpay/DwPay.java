package com.drarenor.dap.middleware.dwpay;

import com.drarenor.dap.middleware.dwpay.internal.model.TradeParam;
import com.drarenor.dap.middleware.dwpay.internal.model.TradePeriod;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.dwpay.model.TradePay;
import com.drarenor.dap.middleware.dwpay.model.TradeResult;

/**
 * Client of the DwPay payment service.
 */
public interface DwPay {

    /**
     * Opens (or reopens) the trade of {@code outTradeNo}; the result's data is the pay page URL.
     */
    TradeResult tradePay(TradePay trade);

    /**
     * The state of a trade, or null when the service has no trade of that number.
     */
    TradeInfo tradeQuery(TradeParam trade);

    /**
     * Suspends, terminates or restarts a periodic (MPG) trade.
     */
    TradeResult alterPeriodStatus(TradePeriod trade);
}
