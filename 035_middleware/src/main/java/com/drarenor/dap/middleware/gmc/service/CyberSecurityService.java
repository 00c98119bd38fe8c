package com.drarenor.dap.middleware.gmc.service;

import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
/**
 * Overload resolution picks the typed variants, and any other request body falls to the Object
 * one.
 */
public interface CyberSecurityService {
    void logSecurityError(PriceParamVO priceParamVO);

    void logSecurityError(ShoppingCartVO shoppingCartVO);

    void logSecurityError(Object reqData);
}
