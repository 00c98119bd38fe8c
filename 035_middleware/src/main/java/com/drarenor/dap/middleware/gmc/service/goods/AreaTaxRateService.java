package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.AreaTaxRate;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Tax rates of goods categories by area.
 */
public interface AreaTaxRateService extends EntityManagerService<AreaTaxRate> {}
