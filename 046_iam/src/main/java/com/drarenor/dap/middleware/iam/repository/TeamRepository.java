package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface TeamRepository extends BaseEntityRepository<Team, Long> {

    /**
     * Looks up the string id, not the numeric key. Duplicates make this throw.
     */
    Team findById(String id);
}
