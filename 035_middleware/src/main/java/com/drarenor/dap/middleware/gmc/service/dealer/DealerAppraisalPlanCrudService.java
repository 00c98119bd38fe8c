package com.drarenor.dap.middleware.gmc.service.dealer;

import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalPlan;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Entity CRUD for appraisal plans through the shared manager service.
 */
public interface DealerAppraisalPlanCrudService extends EntityManagerService<DealerAppraisalPlan> {
}
