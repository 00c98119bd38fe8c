package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SysCrudServiceImpl extends BaseEntityWithIdManagerService<Sys> implements SysCrudService {

    @Autowired
    private SysRepository sysRepository;

    @Override
    protected SysRepository getRepository() {
        return sysRepository;
    }

    /**
     * A null or empty id list returns a new empty list without a query, so the repository never
     * gets an empty IN list.
     */
    @Override
    public List<Sys> findByIdIn(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? new ArrayList<>() : sysRepository.findByIdIn(ids);
    }
}
