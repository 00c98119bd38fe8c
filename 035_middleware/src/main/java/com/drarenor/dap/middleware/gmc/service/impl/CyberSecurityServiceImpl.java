package com.drarenor.dap.middleware.gmc.service.impl;

import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
import com.drarenor.dap.middleware.gmc.service.CyberSecurityService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Records tampered price or coupon requests in the "security" log with the user who sent them.
 */
@Service
public class CyberSecurityServiceImpl implements CyberSecurityService {

    /**
     * A named logger, so logging configuration can route these entries on their own.
     */
    private static final Logger SECURITY_LOG = LoggerFactory.getLogger("security");

    @Override
    public void logSecurityError(PriceParamVO priceParamVO) {
        // The cast selects the Object overload. Without it this call would recurse into itself.
        logSecurityError((Object) priceParamVO);
    }

    @Override
    public void logSecurityError(ShoppingCartVO shoppingCartVO) {
        logSecurityError((Object) shoppingCartVO);
    }

    @Override
    public void logSecurityError(Object reqData) {
        // The whole request is serialized into the entry, together with tenant and user from the
        // current context.
        SECURITY_LOG.warn("tampered request: tenant [{}] user [{}] data {}", UserUtils.getTenantId(),
                UserUtils.getUserId(), JsonUtils.objToJson(reqData));
    }
}
