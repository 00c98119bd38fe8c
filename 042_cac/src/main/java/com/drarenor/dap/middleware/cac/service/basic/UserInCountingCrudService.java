/*
 * Declares UserInCounting storage with hash support, adding and removing user ids against a
 * Purchase one at a time or in batches, each returning an int. The batch add also takes a
 * repeatCheck flag.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;

import java.util.List;

public interface UserInCountingCrudService extends HashManagerService<UserInCounting> {

    int addUser(Purchase purchase, String userId);

    int addUserBatch(Purchase purchase, List<String> userIds, boolean repeatCheck);

    int removeUser(Purchase purchase, String userId);

    int removeUserBatch(Purchase purchase, List<String> userIds);

    List<UserInCounting> findByPurchaseId(String purchaseId);

    boolean existsByPurchaseIdAndUserId(String purchaseId, String userId);
}
