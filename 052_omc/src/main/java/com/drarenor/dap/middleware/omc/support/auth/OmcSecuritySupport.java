package com.drarenor.dap.middleware.omc.support.auth;

import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;

import org.springframework.stereotype.Service;

/**
 * OMC's white list: the pay gateway callbacks, the health check, the sales order sync of the ERP
 * side, the apps' answers to initialization notices and the environment routes come without a
 * user token.
 */
@Service
public class OmcSecuritySupport extends DefaultDapSecuritySupport {

    @Override
    public String[] getWhiteList() {
        // A path added here can be called without a user token; the list should hold only callers
        // that cannot carry one.
        return new String[] { "/api/omc/v2/env/**", "/api/omc/v2/pay/callback", "/api/pay/callback",
                "/api/pay/health", "/api/omc/v2/installment/callback", "/api/sales/order/sync/**",
                "/api/omc/v2/orders/initialize/update" };
    }

}
