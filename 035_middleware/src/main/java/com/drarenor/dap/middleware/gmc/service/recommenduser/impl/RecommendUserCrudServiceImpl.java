package com.drarenor.dap.middleware.gmc.service.recommenduser.impl;

import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import com.drarenor.dap.middleware.gmc.repository.RecommendUserRepository;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * Entity create, update, find and delete for referral users, backed by their repository.
 */
@Service
public class RecommendUserCrudServiceImpl extends BaseEntityManagerService<RecommendUser> implements RecommendUserCrudService {

    @Autowired
    private RecommendUserRepository recommendUserRepository;

    /**
     * The raw JpaRepository type matches the method this overrides.
     */
    @Override
    protected JpaRepository getRepository() {
        return recommendUserRepository;
    }
}
