package com.drarenor.dap.middleware.iam.service.notice.impl;

import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.repository.SysNoticeRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysNoticeCrudServiceImpl extends BaseEntityManagerService<SysNotice> implements SysNoticeCrudService {

    @Autowired
    private SysNoticeRepository sysNoticeRepository;

    /**
     * The base class runs its generic operations through this repository.
     */
    @Override
    protected SysNoticeRepository getRepository() {
        return sysNoticeRepository;
    }

    @Override
    public List<SysNotice> findBySysId(String sysId) {
        return sysNoticeRepository.findBySysId(sysId);
    }

    @Override
    public List<SysNotice> findByTypeId(String typeId) {
        return sysNoticeRepository.findByTypeId(typeId);
    }

    @Override
    public List<SysNotice> findBySysIdAndTypeId(String sysId, String typeId) {
        // Applies both filters together; findBySysId and findByTypeId each apply one.
        return sysNoticeRepository.findBySysIdAndTypeId(sysId, typeId);
    }
}
