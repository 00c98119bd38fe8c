package com.drarenor.dap.middleware.gmc.service.goodscounsel;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Consultation rows.
 */
public interface GoodsCounselCrudService extends EntityManagerService<GoodsCounsel> {}
