/*
 * Declares InvokeLog storage that carries only the inherited hash methods.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.InvokeLog;

public interface InvokeLogCrudService extends HashManagerService<InvokeLog> {
}
