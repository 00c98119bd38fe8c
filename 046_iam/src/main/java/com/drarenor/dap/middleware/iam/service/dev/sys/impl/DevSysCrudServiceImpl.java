/*
 * Spring-managed implementation of the DevSys CRUD contract, in which
 * BaseEntityWithIdManagerService supplies the operations and the injected DevSysRepository backs
 * them.
 */
package com.drarenor.dap.middleware.iam.service.dev.sys.impl;

import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevSysCrudServiceImpl extends BaseEntityWithIdManagerService<DevSys> implements DevSysCrudService {

    @Autowired
    private DevSysRepository devSysRepository;

    @Override
    protected DevSysRepository getRepository() {
        return this.devSysRepository;
    }
}
