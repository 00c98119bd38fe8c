package com.drarenor.dap.middleware.cac.support.clean.impl;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.mapper.CacheMapper;
import com.drarenor.dap.middleware.cac.support.aspect.CacheUtil;
import com.drarenor.dap.middleware.cac.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Deletes the cached authorizations of a purchase's seated users, for its goods and the platforms
 * it belongs to, and the IAM permissions of the tenant's goods. Cache errors are only logged.
 */
@Service
public class RefreshCacheServiceImpl implements RefreshCacheService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshCacheServiceImpl.class);

    @Autowired
    private CacheMapper cacheMapper;
    @Autowired
    private IamService iamService;

    @Override
    public void update(CloudPurchaseDTO purchase) {
        evict(purchase.getCustomerId(), Collections.singletonList(purchase.getPurchaseId()), Collections.singletonList(purchase.getProductCode()));
    }

    @Override
    public void update(Purchase purchase) {
        // A Purchase entity is evicted in the same way whether it was updated or deleted.
        deletePurchase(purchase);
    }

    @Override
    public void batchUpdate(List<CloudPurchaseDTO> purchases) {
        // Each purchase costs its own IAM call and user query.
        purchases.forEach(this::update);
    }

    @Override
    public void deletePurchase(Purchase purchase) {
        evict(purchase.getCustomerId(), Collections.singletonList(purchase.getId()), Collections.singletonList(purchase.getProductCode()));
    }

    @Override
    public void deletePurchases(List<Purchase> purchases) {
        purchases.forEach(this::deletePurchase);
    }

    @Override
    public List<String> getSysIdAndPlatFormId(String tenantId, String goodsCode) {
        List<String> ids = new ArrayList<>();
        // The goods code comes first, then its platforms. Null platform lists are skipped, and
        // duplicates are dropped keeping the first occurrence.
        ids.add(goodsCode);
        iamService.getPlatformInfos(tenantId, Collections.singletonList(goodsCode)).stream()
                .filter(s -> s.getPlatformVOS() != null).forEach(s -> ids.addAll(s.getPlatformVOS()));
        return ids.stream().distinct().collect(Collectors.toList());
    }

    private void evict(String tenantId, List<String> purchaseIds, List<String> goodsCodes) {
        try {
            // The platforms are fetched so that user keys under the platforms are deleted as well
            // as those under the goods.
            List<SysVO> apps = iamService.getPlatformInfos(tenantId, goodsCodes);
            // User keys go before IAM permissions. A failure skips the remaining steps for these
            // purchases.
            CacheUtil.deleteKey4UserAuth(cacheMapper.findUserByPurchaseIds(purchaseIds), apps);
            goodsCodes.forEach(code -> CacheUtil.deleteKey4IamPermission(tenantId, code));
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and nothing reaches the caller.
            LOGGER.error("cache of purchases {} not refreshed: {}", purchaseIds, e.getMessage());
        }
    }
}
