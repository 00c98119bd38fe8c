/*
 * Declares Customer storage with hash support, plus delete, find and exists lookups keyed by a
 * tenant id string.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.Customer;

public interface CustomerCrudService extends HashManagerService<Customer> {

    void deleteById(String tenantId);

    Customer findById(String tenantId);

    boolean existsById(String tenantId);
}
