package com.drarenor.dap.middleware.iam.service.dealer;

import com.drarenor.dap.middleware.iam.entity.Dealer;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface DealerCrudService extends EntityManagerService<Dealer> {

    Dealer findByTenantSid(Long tenantSid);
}
