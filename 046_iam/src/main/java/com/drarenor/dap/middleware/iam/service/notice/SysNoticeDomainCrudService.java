package com.drarenor.dap.middleware.iam.service.notice;

import com.drarenor.dap.middleware.iam.entity.SysNoticeDomain;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Per-source back-end addresses of a notice (a tenant's comeFrom picks its own address).
 */
public interface SysNoticeDomainCrudService extends EntityManagerService<SysNoticeDomain> {

    /**
     * Matches on both the notice sid and the source, not the sid alone.
     */
    SysNoticeDomain findByNoticeSid(long noticeSid, String source);
}
