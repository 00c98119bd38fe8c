/*
 * RecordSource persistence keyed by Long, using only the operations inherited from the base entity
 * repository.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.RecordSource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface RecordSourceRepository extends BaseEntityRepository<RecordSource,Long> {
}
