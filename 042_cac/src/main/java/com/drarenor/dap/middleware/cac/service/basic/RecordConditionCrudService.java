/*
 * Declares RecordCondition storage on the generic entity service alone, without any hash methods.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.RecordCondition;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface RecordConditionCrudService extends EntityManagerService<RecordCondition> {
}
