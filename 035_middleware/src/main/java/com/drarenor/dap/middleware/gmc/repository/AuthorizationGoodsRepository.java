package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.AuthorizationGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface AuthorizationGoodsRepository extends BaseEntityRepository<AuthorizationGoods, Long> {
    /**
     * Removes every goods row of the authorization; the rows are loaded first, then deleted one at
     * a time.
     */
    @Transactional
    void deleteByAuthorizationSid(Long authorizationSid);
}
