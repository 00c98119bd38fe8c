package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SourceType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SourceTypeRepository extends BaseEntityRepository<SourceType, Long> {

    /**
     * Looks up the string id, not the numeric key. Duplicate ids make this throw.
     */
    SourceType findById(String id);
}
