/*
 * Declares DecreasePurchaseCountLog storage with only the hash methods inherited from
 * HashManagerService.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;

public interface DecreasePurchaseCountLogCrudService extends HashManagerService<DecreasePurchaseCountLog> {

}
