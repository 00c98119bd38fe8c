package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface SellingStrategyCrudService extends EntityManagerService<SellingStrategy> {
    /**
     * Strategy rows addressed by strategy code.
     */
    void deleteByCode(String sellingStrategyCode);

    SellingStrategy findByCode(String code);
}
