/*
 * Finds DevAction rows by module, either for many modules at once or by string id within one
 * module.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DevActionRepository extends BaseEntityRepository<DevAction,Long> {

    List<DevAction> findAllByDevModuleSidIn(List<Long> devModuleSid);

    /**
     * Returns null if the id is absent from that module.
     */
    DevAction findByDevModuleSidAndId(long devModuleSid, String id);
}
