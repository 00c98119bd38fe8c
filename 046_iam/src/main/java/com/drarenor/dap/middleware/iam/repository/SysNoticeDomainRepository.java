package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysNoticeDomain;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SysNoticeDomainRepository extends BaseEntityRepository<SysNoticeDomain, Long> {

    /**
     * Takes only the first match, so duplicate notice and source pairs do not throw.
     */
    SysNoticeDomain findFirstByNoticeSidAndSource(long noticeSid, String source);
}
