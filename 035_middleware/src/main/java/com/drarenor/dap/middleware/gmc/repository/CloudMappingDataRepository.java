package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface CloudMappingDataRepository extends BaseEntityRepository<CloudMappingData, Long> {
    /**
     * Derived delete: loads the mapping's data rows and removes each one, and does nothing when
     * there are none.
     */
    @Transactional
    void deleteByMappingSid(Long mappingSid);
}
