package com.drarenor.dap.middleware.gmc.service.recommendactivity.impl;

import com.drarenor.dap.middleware.gmc.entity.RecommendActivity;
import com.drarenor.dap.middleware.gmc.repository.RecommendActivityRepository;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * Entity create, update, find and delete for activities, backed by the activity repository.
 */
@Service
public class RecommendActivityCrudServiceImpl extends BaseEntityManagerService<RecommendActivity> implements RecommendActivityCrudService {

    @Autowired
    private RecommendActivityRepository recommendActivityRepository;

    /**
     * The raw JpaRepository type matches the method this overrides.
     */
    @Override
    protected JpaRepository getRepository() {
        return recommendActivityRepository;
    }
}
