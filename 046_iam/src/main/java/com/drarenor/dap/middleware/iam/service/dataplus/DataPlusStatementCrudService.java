/*
 * Generic entity-manager service for data-plus statements, with no operations of its own.
 */
package com.drarenor.dap.middleware.iam.service.dataplus;

import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface DataPlusStatementCrudService extends EntityManagerService<DataPlusStatement> {

}
