package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.PreOrderDetailCrudService;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.omc.repository.PreOrderDetailRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the pre-order detail repository. It adds no queries.
 */
@Service
public class PreOrderDetailCrudServiceImpl extends BaseEntityManagerService<PreOrderDetail> implements PreOrderDetailCrudService {

    @Autowired
    private PreOrderDetailRepository preOrderDetailRepository;

    @Override
    protected PreOrderDetailRepository getRepository() {
        return preOrderDetailRepository;
    }
}
