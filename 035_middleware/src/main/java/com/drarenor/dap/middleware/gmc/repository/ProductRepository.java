/*
 * Spring Data JPA repository for products keyed by product code. The two list finders return every
 * product, sorted by code ascending or by modify date newest first.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface ProductRepository extends BaseEntityRepository<Product,Long> {
    Product findByProductCode(String productCode);

    boolean existsByProductCode(String code);

    List<Product> findAllByOrderByProductCode();

    List<Product> findAllByOrderByModifyDateDesc();
}
