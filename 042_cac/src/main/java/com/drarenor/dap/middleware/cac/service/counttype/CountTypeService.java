/*
 * Abstract counting strategy: support reports whether an implementation handles a count type, and
 * the other methods enable or disable users for a purchase and its count record, each returning a
 * CountResultVO.
 */
package com.drarenor.dap.middleware.cac.service.counttype;

import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.util.List;

public abstract class CountTypeService {
    /**
     * CountTypeContext passes the count record's type here, not a value taken from the purchase.
     */
    public abstract boolean support(String paymentType);

    public abstract CountResultVO addUser(Purchase purchase, PurchaseCount purchaseCount, String userId);

    public abstract CountResultVO addUserOverwrite(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds);

    public abstract CountResultVO addUserIncremental(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds);

    public abstract CountResultVO removeUser(Purchase purchase, PurchaseCount purchaseCount, String userId);

    public abstract CountResultVO removeUserBatch(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds);
}
