/*
 * Spring Data JPA repository for language types, fetched by their String id.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.MultiLanguageType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface MultiLanguageTypeRepository extends BaseEntityRepository<MultiLanguageType,Long> {
    MultiLanguageType findById(String Lang);
}
