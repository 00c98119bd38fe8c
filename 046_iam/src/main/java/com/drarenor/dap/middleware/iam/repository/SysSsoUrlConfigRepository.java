package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SysSsoUrlConfigRepository extends BaseEntityRepository<SysSsoUrlConfig, Long> {
}
