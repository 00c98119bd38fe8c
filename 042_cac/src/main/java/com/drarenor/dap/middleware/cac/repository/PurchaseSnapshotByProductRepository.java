/*
 * PurchaseSnapshotByProduct persistence whose one added operation removes the product snapshot
 * rows stored for a given month string.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshotByProduct;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface PurchaseSnapshotByProductRepository extends BaseEntityRepository<PurchaseSnapshotByProduct,Long> {

    void deleteByMonth(String month);
}
