package com.drarenor.dap.middleware.cac.service.counttype.impl;

import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.service.basic.UserInCountingCrudService;
import com.drarenor.dap.middleware.cac.service.counttype.CountTypeService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Unlimited seats (total -1): every user may be seated; the seats used are still kept.
 */
@Service
public class CountTypeUnlimitedServiceImpl extends CountTypeService {

    @Autowired
    protected UserInCountingCrudService userInCountingCrudService;

    @Override
    public boolean support(String paymentType) {
        return CountPattern.Unlimited.name().equals(paymentType);
    }

    /**
     * -1 stands for an unlimited total and is also used when there is no count row.
     */
    protected static int total(PurchaseCount purchaseCount) {
        return purchaseCount == null ? -1 : purchaseCount.getTotalCountBound();
    }

    @Override
    public CountResultVO addUser(Purchase purchase, PurchaseCount purchaseCount, String userId) {
        // Always succeeds. The seat count comes from userInCountingCrudService, and the total from
        // total().
        return new CountResultVO(true, userInCountingCrudService.addUser(purchase, userId), total(purchaseCount));
    }

    @Override
    public CountResultVO addUserOverwrite(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        // true makes userIds the whole new seated set; false adds them to the users already
        // seated.
        return new CountResultVO(true, userInCountingCrudService.addUserBatch(purchase, userIds, true), total(purchaseCount));
    }

    @Override
    public CountResultVO addUserIncremental(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        return new CountResultVO(true, userInCountingCrudService.addUserBatch(purchase, userIds, false), total(purchaseCount));
    }

    @Override
    public CountResultVO removeUser(Purchase purchase, PurchaseCount purchaseCount, String userId) {
        return new CountResultVO(true, userInCountingCrudService.removeUser(purchase, userId), total(purchaseCount));
    }

    @Override
    public CountResultVO removeUserBatch(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        return new CountResultVO(true, userInCountingCrudService.removeUserBatch(purchase, userIds), total(purchaseCount));
    }
}
