/*
 * Stores Customer entities with hash checks from BaseHashManagerService, where the hash covers the
 * id and name. Lookups by tenant id go straight to CustomerRepository, without the check that
 * findBySid applies. create first asks IamService for the tenant's test flag and stores it on the
 * customer. The base create then sets audit fields and the hash, and saves.
 */
package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.CommonVO;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.repository.CustomerRepository;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerCrudServiceImpl extends BaseHashManagerService<Customer> implements CustomerCrudService {

    @Autowired
    private CustomerRepository customerRepository;

    @Autowired
    private IamService iamService;

    @Override
    protected CustomerRepository getRepository() {
        return this.customerRepository;
    }

    @Override
    public Map<String, Object> getHashKey(Customer entity) {
        // Only the id and name feed the hash, so a change to testTenant or any other field still
        // passes validation.
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("name", entity.getName());
        return map;
    }

    @Override
    public void deleteById(String tenantId) {
        this.getRepository().deleteByIdIs(tenantId);
    }

    @Override
    public Customer findById(String tenantId) {
        return this.getRepository().findByIdIs(tenantId);
    }

    @Override
    public boolean existsById(String tenantId) {
        return this.getRepository().existsByIdIs(tenantId);
    }

    @Override
    public long create(Customer customer) {
        // 查询是否测试租户
        List<CommonVO> tenantSimples = this.iamService.getTenantSimples(Collections.singletonList(customer.getId()));
        // An empty IAM reply leaves testTenant null, and with several entries only the first one
        // is used.
        Boolean testTenant = tenantSimples.stream().findFirst().map(CommonVO::getTestTenant).orElse(null);
        customer.setTestTenant(testTenant);

        return super.create(customer);
    }
}
