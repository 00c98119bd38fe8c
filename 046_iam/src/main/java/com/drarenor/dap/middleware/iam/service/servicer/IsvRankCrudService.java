/*
 * Declares entity management for ISV ranks, plus a lookup of one rank by a string dictionary key.
 */
package com.drarenor.dap.middleware.iam.service.servicer;

import com.drarenor.dap.middleware.iam.entity.IsvRank;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface IsvRankCrudService extends EntityManagerService<IsvRank> {
    IsvRank findById(String dictKey);
}
