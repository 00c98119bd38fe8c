package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CommonParam;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CommonParamRepository extends BaseEntityRepository<CommonParam, Long> {
}
