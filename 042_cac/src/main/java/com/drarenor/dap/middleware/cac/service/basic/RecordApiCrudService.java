/*
 * Declares RecordApi storage on the generic entity service alone, with no hash methods.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.RecordApi;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface RecordApiCrudService extends EntityManagerService<RecordApi> {
}
