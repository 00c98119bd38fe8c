/*
 * RecordApi persistence keyed by Long, using only the operations inherited from the base entity
 * repository.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.RecordApi;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface RecordApiRepository extends BaseEntityRepository<RecordApi,Long> {
}
