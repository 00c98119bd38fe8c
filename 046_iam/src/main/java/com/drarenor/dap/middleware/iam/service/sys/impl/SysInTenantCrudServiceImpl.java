package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.repository.SysInTenantRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SysInTenantCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<SysInTenant> implements SysInTenantCrudService {

    @Autowired
    private SysInTenantRepository sysInTenantRepository;

    /**
     * The pair of tenant sid and app sid is the key, so one tenant has at most one record per app.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(SysInTenant.class).add("tenantSid").add("sysSid");
    }

    @Override
    protected SysInTenantRepository getRepository() {
        return sysInTenantRepository;
    }

    @Override
    public List<SysInTenant> findBySysSid(long sysSid) {
        return sysInTenantRepository.findBySysSid(sysSid);
    }

    @Override
    public List<SysInTenant> findBySysSidIn(List<Long> sysSids) {
        // Null or empty input returns a new empty list without querying. The single-sid form above
        // always queries.
        return CollectionUtils.isEmpty(sysSids) ? new ArrayList<>() : sysInTenantRepository.findBySysSidIn(sysSids);
    }
}
