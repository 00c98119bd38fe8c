package com.drarenor.dap.middleware.gmc.service.pack;

import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Experience packs.
 */
public interface ExperienceGoodsCrudService extends EntityManagerService<ExperienceGoods> {}
