/*
 * UserInCounting persistence linking users to purchases: list them, test whether a user is already
 * recorded for a purchase, and delete by one or many purchase ids.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

public interface UserInCountingRepository extends BaseEntityRepository<UserInCounting,Long> {
    public List<UserInCounting> findByPurchaseId(String purchaseId);

    /**
     * Returns true only when some row matches both the purchase id and the user id.
     */
    public boolean existsByPurchaseIdAndUserId(String purchaseId,String userId);

    /**
     * Both deletes return the number of rows removed and roll back on any Exception, checked or
     * not.
     */
    @Transactional(rollbackOn = Exception.class)
    public int deleteByPurchaseId(String purchaseId);

    @Transactional(rollbackOn = Exception.class)
    public int deleteByPurchaseIdIn(Collection<String> purchaseIds);
}
