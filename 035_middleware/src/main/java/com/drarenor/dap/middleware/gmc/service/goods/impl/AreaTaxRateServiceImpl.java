package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.AreaTaxRate;
import com.drarenor.dap.middleware.gmc.repository.AreaTaxRateRepository;
import com.drarenor.dap.middleware.gmc.service.goods.AreaTaxRateService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class AreaTaxRateServiceImpl extends BaseEntityManagerService<AreaTaxRate> implements AreaTaxRateService {

    @Autowired
    private AreaTaxRateRepository areaTaxRateRepository;

    /**
     * Every CRUD call inherited from the base service runs against this repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return areaTaxRateRepository;
    }
}
