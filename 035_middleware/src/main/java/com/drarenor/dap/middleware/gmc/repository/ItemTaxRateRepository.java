/*
 * Spring Data JPA repository for ItemTaxRate rows, offering only the inherited base operations.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface ItemTaxRateRepository extends BaseEntityRepository<ItemTaxRate, Long> {
}
