/*
 * Binds DealerAppraisalPlan to BaseEntityManagerService by handing it the injected plan repository
 * through getRepository, so the inherited operations act on appraisal plan rows through that
 * repository.
 */
package com.drarenor.dap.middleware.gmc.service.dealer.impl;

import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalPlan;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalPlanRepository;
import com.drarenor.dap.middleware.gmc.service.dealer.DealerAppraisalPlanCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DealerAppraisalPlanCrudServiceImpl extends BaseEntityManagerService<DealerAppraisalPlan> implements
		DealerAppraisalPlanCrudService {
	
	@Autowired
	private DealerAppraisalPlanRepository dealerAppraisalPlanRepository;

	/**
	 * Narrows the return type to the plan repository through a covariant override.
	 */
	@Override
	protected DealerAppraisalPlanRepository getRepository() {
		return dealerAppraisalPlanRepository;
	}

}
