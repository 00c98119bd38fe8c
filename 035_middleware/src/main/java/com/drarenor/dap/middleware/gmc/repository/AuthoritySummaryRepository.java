package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.AuthoritySummary;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface AuthoritySummaryRepository extends BaseEntityRepository<AuthoritySummary, Long> {
    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
