/*
 * Declares the generic entity-manager service for transfer-creator applications, adding no
 * operations of its own.
 */
package com.drarenor.dap.middleware.iam.service.creator;

import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface TransferCreatorCrudService extends EntityManagerService<TransferCreatorApplication> {
}
