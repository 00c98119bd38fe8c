package com.drarenor.dap.middleware.cac.service.counttype.impl;

import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.mapper.UserInCountingMapper;
import com.drarenor.dap.middleware.cac.util.UserIdUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Traditional seats: a user is seated only while the seats bought (totalCountBound) are not all
 * taken; Drarenor's own users take no seat. A refused call changes nothing.
 */
@Service
public class CountTypeTraditionalServiceImpl extends CountTypeUnlimitedServiceImpl {

    @Autowired
    private UserInCountingMapper userInCountingMapper;

    @Override
    public boolean support(String paymentType) {
        return CountPattern.Traditional.name().equals(paymentType);
    }

    /**
     * The seats taken if the users were seated, counting only users that take a seat: with
     * overwrite the users are the whole new set, else they join the seated ones.
     */
    private int seatsAfter(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds, boolean overwrite) {
        // The set drops duplicates, and Drarenor's users are removed so they take no seat.
        Set<String> counted = new HashSet<>(userIds);
        counted.removeIf(UserIdUtil::isDrarenor);
        // An overwrite needs exactly the counted set. An empty set needs 0 seats, so a call with
        // only Drarenor's users passes whenever the total is 0 or more.
        if (overwrite || counted.isEmpty()) {
            return counted.size();
        }
        // Users already seated take no new seat. For example, with 3 seats taken, adding a and b
        // where a is seated needs 3 + 1 = 4, so it passes only if totalCountBound is at least 4.
        counted.removeAll(userInCountingMapper.getUserIdsByPurchaseIdAndUserIds(purchase.getId(), userIds));
        return purchaseCount.getUserCountBound() + counted.size();
    }

    private CountResultVO refuseOrSeat(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds, boolean overwrite,
                                       Supplier<CountResultVO> seat) {
        // Without a count row the call is refused with -1 for both numbers.
        if (purchaseCount == null) {
            return new CountResultVO(false, -1, -1);
        }
        // A refusal returns the seats taken and the total as they are, and nothing is written.
        if (seatsAfter(purchase, purchaseCount, userIds, overwrite) > purchaseCount.getTotalCountBound()) {
            return new CountResultVO(false, purchaseCount.getUserCountBound(), purchaseCount.getTotalCountBound());
        }
        // Only here does the parent class seat the users.
        return seat.get();
    }

    @Override
    public CountResultVO addUser(Purchase purchase, PurchaseCount purchaseCount, String userId) {
        return refuseOrSeat(purchase, purchaseCount, Collections.singletonList(userId), false, () -> super.addUser(purchase, purchaseCount, userId));
    }

    @Override
    public CountResultVO addUserOverwrite(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        return refuseOrSeat(purchase, purchaseCount, userIds, true, () -> super.addUserOverwrite(purchase, purchaseCount, userIds));
    }

    @Override
    public CountResultVO addUserIncremental(Purchase purchase, PurchaseCount purchaseCount, List<String> userIds) {
        return refuseOrSeat(purchase, purchaseCount, userIds, false, () -> super.addUserIncremental(purchase, purchaseCount, userIds));
    }
}
