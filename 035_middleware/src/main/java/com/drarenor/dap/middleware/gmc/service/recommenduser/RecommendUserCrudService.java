package com.drarenor.dap.middleware.gmc.service.recommenduser;

import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Referral users of activities.
 */
public interface RecommendUserCrudService extends EntityManagerService<RecommendUser> {}
