/*
 * Spring Data repository for ISV ranks that adds a single-entity lookup by string id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IsvRank;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface IsvRankRepository extends BaseEntityRepository<IsvRank, Long> {

    IsvRank findById(String id);

}
