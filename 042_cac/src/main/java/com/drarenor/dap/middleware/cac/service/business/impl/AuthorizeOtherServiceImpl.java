package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.AppInfo;
import com.drarenor.dap.middleware.cac.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationSimplifiedVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CurrentStrategyVO;
import com.drarenor.dap.middleware.cac.domain.MigrateAppVO;
import com.drarenor.dap.middleware.cac.domain.QueryPageTenantVO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.mapper.UserInCountingMapper;
import com.drarenor.dap.middleware.cac.repository.CustomerRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeOtherService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.domain.Page;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Tenants holding goods, goods a user is seated in, strategies held, and the expiry of modules an
 * app migration leaves behind.
 */
@Service
public class AuthorizeOtherServiceImpl implements AuthorizeOtherService {

    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private PurchaseMapper purchaseMapper;
    @Autowired
    private UserInCountingMapper userInCountingMapper;
    @Autowired
    private CustomerRepository customerRepository;
    @Autowired
    private AuthorizeQueryService authorizeQueryService;
    @Autowired
    private AuthorizeRegistrarService authorizeRegistrarService;
    @Autowired
    private IamService iamService;
    @Autowired
    private GmcService gmcService;

    /**
     * The tenants holding the goods; with excludeName their names are left out.
     */
    @Override
    public List<TenantVO> findTenants(String goodsCode, boolean excludeName) {
        List<Purchase> purchases = purchaseCrudService.findByGoodsCode(goodsCode);
        // With excludeName no customers are loaded, so every tenant comes out nameless. If two
        // customers share an id, the first one is kept.
        Map<String, Customer> customers = excludeName ? Collections.emptyMap()
                : customerRepository.findByIdIn(purchases.stream().map(Purchase::getCustomerId).distinct().collect(Collectors.toList()))
                .stream().collect(Collectors.toMap(Customer::getId, Function.identity(), (a, b) -> a));
        return purchases.stream().map(p -> {
            // A purchase whose customer is not loaded gets an empty TenantVO. The ids and goods
            // fields are still taken from the purchase, and tenantId and customerId hold the same
            // value.
            TenantVO tenant = customers.containsKey(p.getCustomerId()) ? new TenantVO(customers.get(p.getCustomerId())) : new TenantVO();
            tenant.setTenantId(p.getCustomerId());
            tenant.setCustomerId(p.getCustomerId());
            tenant.setPurchaseId(p.getId());
            tenant.setGoodsSid(p.getProductId());
            tenant.setGoodsCode(p.getProductCode());
            tenant.setGoodsName(p.getProductName());
            tenant.setStrategySid(p.getStrategyId());
            tenant.setExpiredDateTime(p.getExpiredDateTime());
            return tenant;
        }).collect(Collectors.toList());
    }

    @Override
    public PageSerializable<TenantVO> findTenants(Page page, QueryPageTenantVO queryPageTenant) {
        // startPage must come directly before the mapper query it pages.
        PageMethod.startPage(page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return PageSerializable.of(purchaseMapper.findTenants(queryPageTenant));
    }

    /**
     * The goods the user is seated in, in the tenant, that have not expired.
     */
    @Override
    public List<String> findGoodsCode(String tenantId, String userId) {
        // A purchase with no expiry counts as expired, and one expiring at this very instant is
        // dropped because isAfter is strict. A goods code seated in twice is listed once.
        return purchaseCrudService.findByTenantIdAndUserId(tenantId, userId).stream()
                .filter(p -> p.getExpiredDateTime() != null && p.getExpiredDateTime().isAfter(LocalDateTime.now()))
                .map(Purchase::getProductCode).distinct().collect(Collectors.toList());
    }

    @Override
    public List<SysVO> findGoodsInfo(String tenantId, String goodsId) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsSid(tenantId, goodsId);
        // Without a purchase IAM is not asked at all; otherwise only that purchase's goods code is
        // looked up.
        return purchase == null ? Collections.emptyList() : iamService.getPlatformInfos(tenantId, Collections.singletonList(purchase.getProductCode()));
    }

    /**
     * The tenants that hold apps developed by the given tenant.
     */
    @Override
    public List<TenantInfo> findTenantsByIsvApps(String tenantId) {
        List<String> apps = iamService.getDevSys(tenantId);
        // Without apps developed by the tenant, no purchases are read. The tenant itself is listed
        // if it holds one of its own apps.
        if (apps.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> tenantIds = purchaseCrudService.findByGoodsCodeIn(apps).stream().map(Purchase::getCustomerId).distinct().collect(Collectors.toList());
        return customerRepository.findByIdIn(tenantIds).stream().map(c -> {
            TenantInfo info = new TenantInfo();
            info.setId(c.getId());
            info.setName(c.getName());
            info.setTestTenant(c.getTestTenant());
            return info;
        }).collect(Collectors.toList());
    }

    @Override
    public List<AppInfo> findAuthUsersInApps(String tenantId, List<String> appIds) {
        List<AppInfo> apps = new ArrayList<>();
        // One entry per purchase found. An app id the tenant holds no purchase of gets no entry.
        for (Purchase purchase : purchaseCrudService.findByTenantAndGoodsCodes(tenantId, appIds)) {
            AppInfo app = new AppInfo();
            app.setAppId(purchase.getProductCode());
            app.setUserIds(new ArrayList<>(userInCountingMapper.getUserIdsByPurchaseId(purchase.getId())));
            apps.add(app);
        }
        return apps;
    }

    @Override
    public CurrentStrategyVO getCurrentStrategy(String appId, String tenantId) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, appId);
        // Null when the tenant holds no purchase of the app.
        if (purchase == null) {
            return null;
        }
        CurrentStrategyVO strategy = new CurrentStrategyVO();
        strategy.setAppId(appId);
        strategy.setTenantId(tenantId);
        strategy.setStrategyId(purchase.getStrategyId());
        strategy.setExpiredDateTime(purchase.getExpiredDateTime());
        // Strategy code and name are set only when the purchase has a strategy id and the selling
        // strategy is found; otherwise they stay unset.
        GoodsStrategy goodsStrategy = purchase.getStrategyId() == null ? null : gmcService.getSellingStrategy(appId, purchase.getStrategyId());
        if (goodsStrategy != null) {
            strategy.setStrategyCode(goodsStrategy.getCode());
            strategy.setStrategyName(goodsStrategy.getName());
        }
        return strategy;
    }

    @Override
    public List<AuthorizationSimplifiedVO> findTenantAuth(String goodsCode) {
        // The tenant name comes from the purchase itself, not from the customer rows.
        return purchaseCrudService.findByGoodsCode(goodsCode).stream().map(p -> {
            AuthorizationSimplifiedVO vo = new AuthorizationSimplifiedVO();
            vo.setTenantId(p.getCustomerId());
            vo.setTenantName(p.getTenantName());
            vo.setGoodsCode(p.getProductCode());
            vo.setStrategyId(p.getStrategyId());
            vo.setEffectiveDateTime(p.getEffectiveDateTime());
            vo.setExpiredDateTime(p.getExpiredDateTime());
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * The old modules of the migrated app expire now, with their actions, in each tenant.
     */
    @Override
    public void expireModules(MigrateAppVO migrateAppVO) {
        // A null or empty tenant list means every holder of the target app, one entry per
        // purchase.
        List<String> tenantIds = CollectionUtils.isEmpty(migrateAppVO.getTenantIds())
                ? purchaseCrudService.findByGoodsCode(migrateAppVO.getTargetAppId()).stream().map(Purchase::getCustomerId).collect(Collectors.toList())
                : migrateAppVO.getTenantIds();
        // Nanos are dropped so each module and every action below it get the same whole-second
        // expiry.
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (String tenantId : tenantIds) {
            CloudPurchaseDTO purchase = authorizeQueryService.getCloudPurchase(tenantId, migrateAppVO.getTargetAppId());
            // Tenants without a cloud purchase of the app are skipped.
            if (purchase == null) {
                continue;
            }
            // Only modules listed in oldModuleIds change. The old expiry must be saved in
            // oldExpiredTime before it is overwritten.
            purchase.getModules().stream().filter(m -> migrateAppVO.getOldModuleIds().contains(m.getId())).forEach(m -> {
                m.setOldExpiredTime(m.getExpiredTime());
                m.setExpiredTime(now);
                if (m.getActions() != null) {
                    m.getActions().forEach(a -> expire(a, now));
                }
            });
            // The purchase is written back even when none of its modules matched.
            authorizeRegistrarService.update(purchase);
        }
    }

    /**
     * Expires the action and, recursively, every action under it. A null child list ends the
     * descent.
     */
    private static void expire(AuthorizationActionVO action, LocalDateTime now) {
        action.setExpiredTime(now);
        if (action.getActions() != null) {
            action.getActions().forEach(a -> expire(a, now));
        }
    }
}
