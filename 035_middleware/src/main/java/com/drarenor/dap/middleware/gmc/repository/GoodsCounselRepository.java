package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface GoodsCounselRepository extends BaseEntityRepository<GoodsCounsel, Long> {}
