/*
 * Dispatches each count operation to the first CountTypeService whose support accepts the count
 * record's type, forwarding the purchase, record and user ids unchanged. When no strategy matches,
 * every method returns a failed CountResultVO built with -1, -1.
 */
package com.drarenor.dap.middleware.cac.service.counttype;

import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CountTypeContext extends CountTypeService {
    /**
     * Spring injects all CountTypeService beans here, and the list order decides which strategy
     * wins when more than one supports a type.
     */
    @Autowired
    private List<CountTypeService> countTypeServices;

    @Override
    public boolean support(String paymentType) {
        // Returning false keeps this context from ever being chosen as a strategy, should it
        // appear in the list above.
        return false;
    }

    @Override
    public CountResultVO addUser(Purchase purchase, PurchaseCount purchaseCount, String userId) {
        for (CountTypeService countTypeService : countTypeServices) {
            // The count record must be non-null, since its type is read before any strategy is
            // tried.
            if (countTypeService.support(purchaseCount.getType())) return countTypeService.addUser(purchase, purchaseCount, userId);
        }

        // Reached when no strategy supports the type, including when the strategy list is empty.
        return new CountResultVO(false, -1, -1);
    }

    @Override
    public CountResultVO addUserOverwrite(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        for (CountTypeService countTypeService : countTypeServices) {
            if (countTypeService.support(purchaseCount.getType())) return countTypeService.addUserOverwrite(purchase, purchaseCount, userIds);
        }

        return new CountResultVO(false, -1, -1);
    }

    @Override
    public CountResultVO addUserIncremental(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        for (CountTypeService countTypeService : countTypeServices) {
            if (countTypeService.support(purchaseCount.getType())) return countTypeService.addUserIncremental(purchase, purchaseCount, userIds);
        }

        return new CountResultVO(false, -1, -1);
    }

    @Override
    public CountResultVO removeUser(Purchase purchase, PurchaseCount purchaseCount, String userId) {
        for (CountTypeService countTypeService : countTypeServices) {
            if (countTypeService.support(purchaseCount.getType())) return countTypeService.removeUser(purchase, purchaseCount, userId);
        }

        return new CountResultVO(false, -1, -1);
    }

    @Override
    public CountResultVO removeUserBatch(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        for (CountTypeService countTypeService : countTypeServices) {
            if (countTypeService.support(purchaseCount.getType())) return countTypeService.removeUserBatch(purchase, purchaseCount, userIds);
        }

        return new CountResultVO(false, -1, -1);
    }
}
