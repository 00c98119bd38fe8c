/*
 * Customer persistence keyed by Long, with lookup, existence check, deletion and batch fetch all
 * matched on the separate String id property.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface CustomerRepository  extends BaseEntityRepository<Customer,Long> {

    public Customer findByIdIs(String id);

    public void deleteByIdIs(String id);

    public boolean existsByIdIs(String id);

    /**
     * Returns only the customers whose id is in the list; ids with no match are simply absent from
     * the result.
     */
    public List<Customer> findByIdIn(List<String> ids);
}
