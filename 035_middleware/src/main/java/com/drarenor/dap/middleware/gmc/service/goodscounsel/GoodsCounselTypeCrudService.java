package com.drarenor.dap.middleware.gmc.service.goodscounsel;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounselType;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Consultation types.
 */
public interface GoodsCounselTypeCrudService extends EntityManagerService<GoodsCounselType> {}
