/*
 * InvokeLog persistence that fetches a single log by its String log id, which is separate from the
 * Long key.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.InvokeLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface InvokeLogRepository extends BaseEntityRepository<InvokeLog,Long> {
    InvokeLog findByLogId(String logId);
}
