/*
 * Enables, disables and lists the users counted against a tenant's purchase of goods. Most write
 * methods find the purchase by tenant and goods code, load its count record by purchase id, and
 * pass both to CountTypeContext, which picks the counting strategy from the record's type. The
 * list-based forms instead load all count records in one query through getPurchaseCountMap. When
 * no purchase matches, the single-purchase methods return a failed CountResultVO built with zeros
 * and never reach the context. Read methods query UserInCountingMapper, and getAuthUsersByApp also
 * calls IamService to limit tenants and GmcService to add product line data.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.AppAuthUserByAppVO;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserDTO;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantSimpleVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.mapper.UserInCountingMapper;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.service.counttype.CountTypeContext;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class UserCountServiceImpl implements UserCountService {
    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Autowired
    private UserInCountingMapper userInCountingMapper;

    @Autowired
    private CountTypeContext countTypeContext;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private IamService iamService;

    /**
     * Maps purchase id to its count record with a single lookup, and empty input returns an empty
     * map without querying. If two records share a purchase id the first one is kept. A purchase
     * with no record is absent from the map, so later get calls return null for it.
     */
    private Map<String, PurchaseCount> getPurchaseCountMap(List<Purchase> purchases) {
        if (purchases.isEmpty()) return new HashMap<>();
        List<PurchaseCount> purchaseCounts = purchaseCountCrudService.findByPurchaseIds(purchases.stream().map(Purchase::getId).collect(Collectors.toList()));
        return purchaseCounts.stream().collect(Collectors.toMap(PurchaseCount::getPurchaseId, t -> t, (k1, k2) -> k1));
    }

    /**
     * 启用用户
     *
     * @param tenantId  租户ID
     * @param goodsCode 商品编号
     * @param userId    用户ID
     * @return 结果
     */
    @Override
    public CountResultVO addUser(String tenantId, String goodsCode, String userId) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) {
            return new CountResultVO(false, 0, 0);
        }

        // The count record is fetched before dispatch because its type is what the context uses to
        // choose a strategy.
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return countTypeContext.addUser(purchase, purchaseCount, userId);
    }

    @Override
    public List<CountResultVO> addUser(List<Purchase> purchases, String userId) {
        // Results come back one per purchase, in input order.
        Map<String, PurchaseCount> purchaseCountMap = getPurchaseCountMap(purchases);
        List<CountResultVO> countResultVOS = new ArrayList<>();
        purchases.forEach(purchase -> {
            PurchaseCount purchaseCount = purchaseCountMap.get(purchase.getId());
            CountResultVO countResultVO = countTypeContext.addUser(purchase, purchaseCount, userId);
            // Tags each result with its goods code so callers can tell which purchase it belongs
            // to; this writes into the result's argument map.
            countResultVO.getArgument().put("goodsCode", purchase.getProductCode());
            countResultVOS.add(countResultVO);
        });

        return countResultVOS;
    }

    /**
     * 以覆盖模式启用用户
     *
     * @param tenantId  租户ID
     * @param goodsCode 商品编号
     * @param userIds   用户ID List
     * @return 结果
     */
    @Override
    public CountResultVO addUserOverwrite(String tenantId, String goodsCode, List<String> userIds) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) {
            return new CountResultVO(false, 0, 0);
        }
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return countTypeContext.addUserOverwrite(purchase, purchaseCount, userIds);
    }

    /**
     * 以累加模式启用用户
     *
     * @param tenantId  租户ID
     * @param goodsCode 商品编号
     * @param userIds   用户ID List
     * @return 结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CountResultVO addUserIncremental(String tenantId, String goodsCode, List<String> userIds) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        // This is the only method in the class that runs in a transaction rolling back on any
        // exception, so database writes made during the strategy call are undone together if it
        // throws.
        if (purchase == null) return new CountResultVO(false, 0, 0);

        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return countTypeContext.addUserIncremental(purchase, purchaseCount, userIds);
    }

    /**
     * 以累加模式启用用户，并返回其中已授权的用户
     *
     * @param tenantId  租户ID
     * @param goodsCode 商品编号
     * @param userIds   用户ID List
     * @return 结果
     */
    @Override
    public CountResultVO addUserIncremental2(String tenantId, String goodsCode, List<String> userIds) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) return new CountResultVO(false, 0, 0);
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        // The strategy's result is reused, but its current count is replaced below.
        CountResultVO countResultVO = countTypeContext.addUserIncremental(purchase, purchaseCount, userIds);
        countResultVO.getArgument().put("strategyId", purchase.getStrategyId());
        // An empty request skips the query; otherwise the mapper returns which of the requested
        // ids are now counted for this purchase. Example: requesting a, b and c when only a and c
        // are counted gives currentCount 2 and users "a;c", in set iteration order.
        Set<String> users = userIds.isEmpty() ? new HashSet<>() : userInCountingMapper.getUserIdsByPurchaseIdAndUserIds(purchase.getId(), userIds);
        countResultVO.setCurrentCount(users.size());
        countResultVO.getArgument().put("users", String.join(";", users));

        return countResultVO;
    }

    /**
     * 停用用户
     *
     * @param tenantId  租户ID
     * @param goodsCode 商品编号
     * @param userId    用户ID
     * @return 结果
     */
    @Override
    public CountResultVO removeUser(String tenantId, String goodsCode, String userId) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) return new CountResultVO(false, 0 , 0);

        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return countTypeContext.removeUser(purchase, purchaseCount, userId);
    }

    @Override
    public CountResultVO removeUser(List<Purchase> purchases, String userId) {
        Map<String, PurchaseCount> purchaseCountMap = getPurchaseCountMap(purchases);
        purchases.forEach(purchase -> {
            PurchaseCount purchaseCount = purchaseCountMap.get(purchase.getId());
            // Each strategy result is discarded, so a failure for one purchase neither stops the
            // others nor changes the return value.
            countTypeContext.removeUser(purchase, purchaseCount, userId);
        });

        // Reports success with -1 for both numbers, whatever the strategies returned.
        return new CountResultVO(true, -1, -1);
    }

    /**
     *  停用所有app的用户
     * @param userId 用户ID
     */
    @Override
    public CountResultVO removeUser(String userId) {
        // Purchases come from the count mapper by user id, not by tenant and goods code, so this
        // covers every purchase the mapper links to the user.
        List<Purchase> purchases = purchaseCountMapper.findPurchaseByUser(userId);
        Map<String, PurchaseCount> purchaseCountMap = getPurchaseCountMap(purchases);

        // Success is reported even when the user has no purchases or a strategy fails.
        CountResultVO result = new CountResultVO(true);
        for (Purchase purchase : purchases) {
            PurchaseCount purchaseCount = purchaseCountMap.get(purchase.getId());
            countTypeContext.removeUser(purchase, purchaseCount, userId);
            // These entries are written on every pass with the same values, and only when at least
            // one purchase was found. Example: purchases for (t1, A) and (t1, B) give tenantIds
            // "t1" and apps "A,B".
            result.getArgument().put("tenantIds", purchases.stream().map(Purchase::getCustomerId).distinct().collect(Collectors.joining(",")));
            result.getArgument().put("apps", purchases.stream().map(Purchase::getProductCode).distinct().collect(Collectors.joining(",")));
        }

        return result;
    }

    @Override
    public CountResultVO removeUserBatch(String tenantId, String goodsCode, List<String> userIds) {
        // 查询商品
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) return new CountResultVO(false, 0 , 0);

        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return countTypeContext.removeUserBatch(purchase, purchaseCount, userIds);
    }

    @Override
    public List<String> getUserInCounting(String tenantId, String goodsCode) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        // An unknown tenant and goods pair yields an empty list rather than null.
        if (purchase == null) return Collections.emptyList();

        Set<String> userIds = userInCountingMapper.getUserIdsByPurchaseId(purchase.getId());
        // Copies the set into a list, so the order follows the set's iteration.
        return new ArrayList<>(userIds);
    }

    @Override
    public List<AppAuthUserByAppVO> getAuthUsersByApp(AppAuthUserDTO dto) {
        // Unless expired tenants are wanted, the expiry cut-off is set to now. This and the tenant
        // list below are written onto the caller's dto, so the caller sees the changes.
        if (!dto.getIncludeExpireTenants()) dto.setExpireTimeAfter(LocalDateTime.now());
        // 过滤测试租户及非企业租户
        dto.setTenantIds(iamService.getALlAthenaTenants().stream().filter(a->!a.getTestTenant() && a.getEnterpriseType() > 0).map(TenantSimpleVO::getTenantId).collect(Collectors.toList()));
        // The mapper query reads the expiry cut-off and tenant ids just placed on the dto.
        List<AppAuthUserByAppVO> appAuthUsers = userInCountingMapper.getAppAuthUsersByApp(dto);

        // Goods details for all app ids come from one remote call, keyed by those same ids.
        Map<String, GoodsVO> goods = gmcService.getGoodsByGoodsIds(appAuthUsers.stream().map(AppAuthUserByAppVO::getAppId).collect(Collectors.toList()));
        for (AppAuthUserByAppVO app : appAuthUsers) {
            // An app with no goods entry gets a fresh GoodsVO, so its product line fields take
            // that object's defaults instead of failing.
            GoodsVO goodsVO = Optional.ofNullable(goods.get(app.getAppId())).orElse(new GoodsVO());
            // The product line id is taken from the goods' product code, and the name from its
            // product name.
            app.setProductLineId(goodsVO.getProductCode());
            app.setProductLineName(goodsVO.getProductName());
        }

        return appAuthUsers;
    }

    @Override
    public List<String> getAuthedUserIds(OrderInfoVO body) {
        // A null or empty user list returns an empty list without querying.
        if (CollectionUtils.isEmpty(body.getUsers())) return new ArrayList<>();
        return userInCountingMapper.getAuthedUserIds(body);
    }

    @Override
    public List<String> getAuthedUserIds(String tenantId, List<String> apps, Boolean excludeDrarenor) {
        List<String> authUsers = userInCountingMapper.getAuthUsers(apps, tenantId, excludeDrarenor);
        // Removes duplicate user ids while keeping first-seen order.
        return authUsers.stream().distinct().collect(Collectors.toList());
    }
}
