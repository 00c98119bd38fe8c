/*
 * Keeps the rows that link user ids to a purchase, and the purchase's user count bound, in step.
 * addUsers works out which ids to insert or delete, either merging or replacing the whole set.
 * Inserts go through addUserInCounting, which saves the rows and counts only the non-Drarenor ids.
 * removeUsers deletes in one batch. Both methods recompute the bound through PurchaseCountMapper
 * after a counted change, then read it back when needReturn is true, and return 0 otherwise.
 */
package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.mapper.UserInCountingMapper;
import com.drarenor.dap.middleware.cac.repository.UserInCountingRepository;
import com.drarenor.dap.middleware.cac.util.UserIdUtil;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户散列管理
 */
@Service
public class UserInCountingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserInCountingService.class);

    @Autowired
    private UserInCountingRepository userInCountingRepository;

    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Autowired
    private UserInCountingMapper userInCountingMapper;


    @Transactional
    public int addUsers(Purchase purchase, List<String> userIds, boolean overwriteUpdate, boolean needReturn) {
        String purchaseId = purchase.getId();
        // 无用户或商品不需授权用户时不处理用户
        if (userIds.isEmpty() || GoodsCategoryEnum.noAuthUser(purchase.getProductType())) {
            // Even when nothing is done, the current bound is read so that callers asking for it
            // still get a value.
            return needReturn ? purchaseCountMapper.findUserCountBound(purchaseId) : 0;
        }

        int addCount;
        if (overwriteUpdate) {
            // Replace mode example: exists {a,b} and userIds [b,c] give add {c} and remove {a},
            // leaving {b,c}.
            Set<String> exists = userInCountingMapper.getUserIdsByPurchaseId(purchaseId);

            // Copying into a set drops duplicate ids in the input before insert.
            Set<String> update = new HashSet<>(userIds);
            Set<String> addUserIds = new HashSet<>(update);
            addUserIds.removeAll(exists);

            Set<String> removeUserIds = new HashSet<>(exists);
            removeUserIds.removeAll(update);

            if (!removeUserIds.isEmpty()) {
                // Removals happen before inserts, and the mapper is not called when nothing needs
                // removing.
                userInCountingMapper.batchRemoveUser(purchaseId, new ArrayList<>(removeUserIds));
            }

            addCount = addUserInCounting(purchaseId, addUserIds);
        } else {
            // Merge mode only fetches the requested ids that already exist. For example, existing
            // {a} and userIds [a,b] insert only b, and a is never deleted.
            Set<String> exists = userInCountingMapper.getUserIdsByPurchaseIdAndUserIds(purchaseId, userIds);

            Set<String> addUserIds = new HashSet<>(userIds);
            addUserIds.removeAll(exists);

            addCount = addUserInCounting(purchaseId, addUserIds);
        }

        // The bound is recomputed only when a counted (non-Drarenor) user was added. Removals made
        // by overwrite do not trigger it on their own.
        if (addCount > 0) {
            purchaseCountMapper.updateUserCountBound(purchaseId);
        }

        return needReturn ? purchaseCountMapper.findUserCountBound(purchaseId) : 0;
    }

    /**
     * Returns how many inserted users are not Drarenor ids. Example: inserting 3 users where 1 is
     * Drarenor returns 2.
     */
    private int addUserInCounting(String purchaseId, Set<String> addUserIds) {
        // An empty set returns 0 without touching the repository.
        if (addUserIds.isEmpty()) {
            return 0;
        }
        List<UserInCounting> userInCountingList = addUserIds.stream()
                .map(userId -> {
                    // The Drarenor flag is fixed at insert from UserIdUtil.isDrarenor, and it
                    // decides whether the row counts.
                    UserInCounting uic = new UserInCounting(purchaseId, userId, UserIdUtil.isDrarenor(userId));
                    // Creation fields are filled on each entity before the batch save.
                    EntityUtils.setCreateFields(uic);
                    return uic;
                })
                .collect(Collectors.toList());
        // Flushing writes the rows before updateUserCountBound runs in the same transaction.
        userInCountingRepository.saveAllAndFlush(userInCountingList);
        // Drarenor users are saved but left out of the count.
        return (int) userInCountingList.stream().filter(u -> !u.getDrarenor()).count();
    }

    @Transactional
    public int removeUsers(Purchase purchase, List<String> userIds, boolean needReturn) {
        // An empty list issues no delete and leaves the bound unchanged.
        if (userIds.isEmpty()) {
            return needReturn ? purchaseCountMapper.findUserCountBound(purchase.getId()) : 0;
        }

        // delCount is the number of rows the mapper deleted. Ids that were not linked add nothing,
        // and at zero there is no log and no recompute.
        int delCount = userInCountingMapper.batchRemoveUser(purchase.getId(), userIds);
        if (delCount > 0) {
            // This log lists only the removed ids that are Drarenor ids.
            LOGGER.info("用户删除授权, 操作应用-租户-用户:{}-{}-{}, 删除的授权租户-应用:{}-{}, 删除userIds:{}",
                    UserUtils.getSysId(), UserUtils.getTenantId(), UserUtils.getUserId(),
                    purchase.getCustomerId(), purchase.getProductCode(),
                    userIds.stream().filter(UserIdUtil::isDrarenor).collect(Collectors.toList()));
            // Here the bound is recomputed on any deletion, including Drarenor rows, unlike
            // addUsers, which needs a counted insert.
            purchaseCountMapper.updateUserCountBound(purchase.getId());
        }

        return needReturn ? purchaseCountMapper.findUserCountBound(purchase.getId()) : 0;
    }
}
