/*
 * Declares StatisticInvokeLog storage that carries only the inherited hash methods.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.StatisticInvokeLog;

public interface StatisticInvokeLogCrudService extends HashManagerService<StatisticInvokeLog> {

}
