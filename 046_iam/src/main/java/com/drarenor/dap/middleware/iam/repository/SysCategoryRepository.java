package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysCategory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SysCategoryRepository extends BaseEntityRepository<SysCategory, Long> {
}
