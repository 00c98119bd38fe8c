/*
 * Adds and removes user authorizations on a purchase. Each call first changes the given purchase
 * through UserInCountingService and keeps that purchase's user count bound as the return value.
 * Then, when the purchase's product type is BUNDLE, it makes the same change on every child
 * purchase found by customer id and product code, without asking for a count. The class-level
 * @Transactional lets parent and child changes share one transaction when called through the
 * Spring proxy, since the inner @Transactional methods use the default propagation.
 */
package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.repository.UserInCountingRepository;
import com.drarenor.dap.middleware.cac.service.basic.UserInCountingCrudService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户散列管理
 */
@Transactional
@Service
public class UserInCountingCrudServiceImpl extends BaseHashManagerService<UserInCounting> implements UserInCountingCrudService {

    @Autowired
    private UserInCountingRepository userInCountingRepository;

    @Autowired
    private PurchaseMapper purchaseMapper;

    @Resource
    private UserInCountingService userInCountingService;

    @Override
    protected UserInCountingRepository getRepository() {
        return userInCountingRepository;
    }

    /**
     * Builds a map with the entity's purchaseId and userId under those field names, which the
     * inherited base service receives through this override.
     */
    @Override
    public Map<String, Object> getHashKey(UserInCounting entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseId", entity.getPurchaseId());
        map.put("userId", entity.getUserId());
        return map;
    }

    @Override
    public int addUser(Purchase purchase, String userId) {
        // Uses merge mode (overwriteUpdate false), so existing users are kept and only new ids are
        // inserted.
        int userCountBound = userInCountingService.addUsers(purchase, Collections.singletonList(userId), false, true);
        // Children are updated after the parent, and their results are discarded; the returned
        // bound always belongs to the parent purchase.
        addBundleUsers(purchase, Collections.singletonList(userId), false);
        return userCountBound;
    }

    @Override
    public int addUserBatch(Purchase purchase, List<String> userIds, boolean overwriteUpdate) {
        // With overwriteUpdate true the parent ends up with exactly userIds. The same flag goes to
        // each child, so children also lose users that are not in the list.
        int userCountBound = userInCountingService.addUsers(purchase, userIds, overwriteUpdate, true);
        addBundleUsers(purchase, userIds, overwriteUpdate);
        return userCountBound;
    }

    private void addBundleUsers(Purchase purchase, List<String> userIds, boolean overwriteUpdate) {
        // The comparison ignores case, so "bundle" also matches. A null product type gives false,
        // and nothing is propagated to children.
        if (GoodsCategoryEnum.BUNDLE.name().equalsIgnoreCase(purchase.getProductType())) {
            // The parent's customer id is passed as the tenant id, and its product code as the
            // bundle code.
            List<Purchase> children = purchaseMapper.findByTenantIdAndBundleCode(purchase.getCustomerId(), purchase.getProductCode());
            for (Purchase child : children) {
                // needReturn false skips the count-bound query for each child.
                userInCountingService.addUsers(child, userIds, overwriteUpdate, false);
            }
        }
    }

    @Override
    public int removeUser(Purchase purchase, String userId) {
        int userCountBound = userInCountingService.removeUsers(purchase, Collections.singletonList(userId), true);
        removeBundleUsers(purchase, Collections.singletonList(userId));
        return userCountBound;
    }

    @Override
    public int removeUserBatch(Purchase purchase, List<String> userIds) {
        int userCountBound = userInCountingService.removeUsers(purchase, userIds, true);
        removeBundleUsers(purchase, userIds);
        return userCountBound;
    }

    private void removeBundleUsers(Purchase purchase, List<String> userIds) {
        if (GoodsCategoryEnum.BUNDLE.name().equalsIgnoreCase(purchase.getProductType())) {
            List<Purchase> children = purchaseMapper.findByTenantIdAndBundleCode(purchase.getCustomerId(), purchase.getProductCode());
            for (Purchase child : children) {
                userInCountingService.removeUsers(child, userIds, false);
            }
        }
    }

    @Override
    public List<UserInCounting> findByPurchaseId(String purchaseId) {
        // Each row is passed through the inherited validate before the list is returned.
        List<UserInCounting> userInCountings = userInCountingRepository.findByPurchaseId(purchaseId);
        userInCountings.forEach(this::validate);
        return userInCountings;
    }

    @Override
    public boolean existsByPurchaseIdAndUserId(String purchaseId, String userId) {
        // Delegates straight to the repository; unlike findByPurchaseId, no validate step runs.
        return userInCountingRepository.existsByPurchaseIdAndUserId(purchaseId, userId);
    }
}
