/*
 * Provides CRUD access to SysNoticeType entities by handing the base service its repository and
 * delegating lookup by id straight to that repository.
 */
package com.drarenor.dap.middleware.iam.service.notice.impl;

import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.repository.SysNoticeTypeRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysNoticeTypeCrudServiceImpl extends BaseEntityManagerService<SysNoticeType> implements SysNoticeTypeCrudService {

    @Autowired
    private SysNoticeTypeRepository sysNoticeTypeRepository;

    @Override
    protected SysNoticeTypeRepository getRepository() {
        return sysNoticeTypeRepository;
    }

    @Override
    public SysNoticeType findById(String id) {
        // The repository result is returned unchanged; createNotice4Athena treats a null as an
        // unknown type and skips it.
        return sysNoticeTypeRepository.findById(id);
    }
}
