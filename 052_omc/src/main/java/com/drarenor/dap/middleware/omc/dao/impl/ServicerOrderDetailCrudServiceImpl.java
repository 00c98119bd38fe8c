/*
 * Binds the ServicerOrderDetail entity to its repository so the CRUD logic inherited from
 * BaseEntityManagerService can run against it; the class adds no queries of its own.
 */
package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.ServicerOrderDetailCrudService;
import com.drarenor.dap.middleware.omc.entity.ServicerOrderDetail;
import com.drarenor.dap.middleware.omc.repository.ServicerOrderDetailRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServicerOrderDetailCrudServiceImpl extends BaseEntityManagerService<ServicerOrderDetail> implements ServicerOrderDetailCrudService {

    @Autowired
    private ServicerOrderDetailRepository servicerOrderDetailRepository;

    /**
     * Hands the Spring-injected repository to the base service. It is null until field injection
     * completes, so it must not be reached from a constructor.
     */
    @Override
    protected ServicerOrderDetailRepository getRepository() {
        return this.servicerOrderDetailRepository;
    }


}
