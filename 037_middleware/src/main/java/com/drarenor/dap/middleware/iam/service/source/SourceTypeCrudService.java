package com.drarenor.dap.middleware.iam.service.source;

import com.drarenor.dap.middleware.iam.domain.SourceTypeVO;
import com.drarenor.dap.middleware.iam.entity.SourceType;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Where tenants and users come from (ServiceCloud, WeChat, ...).
 */
public interface SourceTypeCrudService extends EntityManagerService<SourceType> {

    /**
     * Every stored source type, reduced to its sid, id and name.
     */
    List<SourceTypeVO> findAllSource();
}
