/*
 * Record persistence, listing the records that share one order code, match any of several order
 * codes, or share one batch code.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface RecordRepository extends BaseEntityRepository<Record,Long> {
    public List<Record> findByOrderCode(String orderCode);

    public List<Record> findByOrderCodeIn(List<String> orderCodes);

    public List<Record> findByBatchCode(String batchCode);
}
