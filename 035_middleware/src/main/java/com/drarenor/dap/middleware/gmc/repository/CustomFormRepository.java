package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CustomForm;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CustomFormRepository extends BaseEntityRepository<CustomForm, Long> {
    /**
     * True when any form already uses the name.
     */
    boolean existsByName(String name);
}
