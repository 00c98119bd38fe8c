package com.drarenor.dap.middleware.dwpay;

import com.drarenor.dap.middleware.dwpay.common.comm.ServiceClient;
import com.drarenor.dap.middleware.dwpay.internal.DwPayConfig;
import com.drarenor.dap.middleware.dwpay.internal.DwPayTradeOperation;

public class DwPayBuilder {

    public static DwPayBuilder create() {
        return new DwPayBuilder();
    }

    /**
     * Each build checks the config and then makes a new ServiceClient; clients are not shared
     * between builds.
     */
    public DwPay build(DwPayConfig config) {
        DwPayConfig.check(config);
        return new DwPayTradeOperation(new ServiceClient(config));
    }
}
