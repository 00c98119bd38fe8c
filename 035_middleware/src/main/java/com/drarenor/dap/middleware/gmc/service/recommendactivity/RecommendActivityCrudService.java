package com.drarenor.dap.middleware.gmc.service.recommendactivity;

import com.drarenor.dap.middleware.gmc.entity.RecommendActivity;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Referral activities.
 */
public interface RecommendActivityCrudService extends EntityManagerService<RecommendActivity> {}
