/*
 * PurchaseSnapshotByLine persistence whose one added operation removes the snapshot rows stored
 * for a given month string.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshotByLine;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface PurchaseSnapshotByLineRepository extends BaseEntityRepository<PurchaseSnapshotByLine,Long> {

    void deleteByMonth(String month);
}
