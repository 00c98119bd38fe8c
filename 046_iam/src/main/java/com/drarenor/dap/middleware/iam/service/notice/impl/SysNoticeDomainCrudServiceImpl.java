package com.drarenor.dap.middleware.iam.service.notice.impl;

import com.drarenor.dap.middleware.iam.entity.SysNoticeDomain;
import com.drarenor.dap.middleware.iam.repository.SysNoticeDomainRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeDomainCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysNoticeDomainCrudServiceImpl extends BaseEntityManagerService<SysNoticeDomain> implements SysNoticeDomainCrudService {

    @Autowired
    private SysNoticeDomainRepository sysNoticeDomainRepository;

    @Override
    protected SysNoticeDomainRepository getRepository() {
        return sysNoticeDomainRepository;
    }

    @Override
    public SysNoticeDomain findByNoticeSid(long noticeSid, String source) {
        // With several rows for the same notice and source, only the first comes back. Spring Data
        // gives null when none matches.
        return sysNoticeDomainRepository.findFirstByNoticeSidAndSource(noticeSid, source);
    }
}
