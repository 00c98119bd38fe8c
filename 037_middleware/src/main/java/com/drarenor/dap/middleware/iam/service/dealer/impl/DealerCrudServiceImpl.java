package com.drarenor.dap.middleware.iam.service.dealer.impl;

import com.drarenor.dap.middleware.iam.entity.Dealer;
import com.drarenor.dap.middleware.iam.repository.DealerRepository;
import com.drarenor.dap.middleware.iam.service.dealer.DealerCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DealerCrudServiceImpl extends BaseEntityManagerService<Dealer> implements DealerCrudService {

    @Autowired
    private DealerRepository dealerRepository;

    @Override
    protected DealerRepository getRepository() {
        return dealerRepository;
    }

    @Override
    public Dealer findByTenantSid(Long tenantSid) {
        return dealerRepository.findByTenantSid(tenantSid);
    }
}
