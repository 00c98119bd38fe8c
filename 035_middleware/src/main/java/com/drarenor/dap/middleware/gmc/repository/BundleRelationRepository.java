package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.BundleRelation;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface BundleRelationRepository extends BaseEntityRepository<BundleRelation, Long> {
    /**
     * True when some relation names this strategy as its child.
     */
    boolean existsByChildStrategySid(Long childStrategySid);

    @Transactional
    void deleteByStrategySid(Long strategySid);
}
