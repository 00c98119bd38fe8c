package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SysNoticeTypeRepository extends BaseEntityRepository<SysNoticeType, Long> {

    /**
     * Looks up the string id. More than one match makes this throw.
     */
    SysNoticeType findById(String id);
}
