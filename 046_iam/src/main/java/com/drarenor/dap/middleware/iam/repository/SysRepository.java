package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

import java.util.List;

public interface SysRepository extends BaseEntityWithIdRepository<Sys, Long> {

    /**
     * Ids with no row are simply absent. The order need not follow ids.
     */
    List<Sys> findByIdIn(List<String> ids);
}
