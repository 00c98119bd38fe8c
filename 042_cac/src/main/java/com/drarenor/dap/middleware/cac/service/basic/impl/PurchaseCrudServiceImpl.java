package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.repository.PurchaseActionRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseApiRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseConditionRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseModuleRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseRepository;
import com.drarenor.dap.middleware.cac.repository.UserInCountingRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.entity.BaseEntity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Purchases, hash-checked on every read; deleting one deletes its counts, modules with their
 * actions and conditions, APIs and seated users.
 */
@Service
public class PurchaseCrudServiceImpl extends BaseHashManagerService<Purchase> implements PurchaseCrudService {

    @Autowired
    private PurchaseRepository purchaseRepository;
    @Autowired
    private PurchaseCountRepository purchaseCountRepository;
    @Autowired
    private PurchaseModuleRepository purchaseModuleRepository;
    @Autowired
    private PurchaseActionRepository purchaseActionRepository;
    @Autowired
    private PurchaseConditionRepository purchaseConditionRepository;
    @Autowired
    private PurchaseApiRepository purchaseApiRepository;
    @Autowired
    private UserInCountingRepository userInCountingRepository;
    @Autowired
    private PurchaseMapper purchaseMapper;
    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Override
    protected PurchaseRepository getRepository() {
        return purchaseRepository;
    }

    @Override
    public Map<String, Object> getHashKey(Purchase entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("customerId", entity.getCustomerId());
        map.put("productCode", entity.getProductCode());
        map.put("productType", entity.getProductType());
        map.put("strategyId", entity.getStrategyId());
        map.put("effectiveDateTime", seconds(entity.getEffectiveDateTime()));
        map.put("expiredDateTime", seconds(entity.getExpiredDateTime()));
        return map;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePurchase(Purchase purchaseDb) {
        // Runs the same cascade as the list form, inside one transaction.
        deletePurchase(Collections.singletonList(purchaseDb));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePurchase(List<Purchase> purchases) {
        // The whole cascade runs in one transaction, so a failure at any step rolls every table
        // back.
        List<String> ids = purchases.stream().map(Purchase::getId).collect(Collectors.toList());
        // Module sids are read first because actions are found by module sid and conditions by
        // action sid. Each level has to be read before its parent rows are gone.
        List<Long> moduleSids = purchaseModuleRepository.findByPurchaseIdIn(ids).stream().map(PurchaseModule::getSid).collect(Collectors.toList());
        // With no modules there can be no actions or conditions, so those lookups are skipped.
        if (!moduleSids.isEmpty()) {
            List<PurchaseAction> actions = purchaseActionRepository.findByPurchaseModuleSidIn(moduleSids);
            List<Long> actionSids = actions.stream().map(BaseEntity::getSid).collect(Collectors.toList());
            if (!actionSids.isEmpty()) {
                // Rows are removed from child to parent: conditions before their actions, and
                // actions before their modules.
                purchaseConditionRepository.deleteAll(purchaseConditionRepository.findByPurchaseActionSidIn(actionSids));
            }
            purchaseActionRepository.deleteAll(actions);
        }
        // Everything is deleted straight through the repositories; none of the rows are validated
        // first.
        purchaseModuleRepository.deleteByPurchaseIdIn(ids);
        purchaseApiRepository.deleteByPurchaseIdIn(ids);
        purchaseCountRepository.deleteByPurchaseIdIn(ids);
        userInCountingRepository.deleteByPurchaseIdIn(ids);
        // The purchase rows go last, after every table that refers to them by purchase id.
        purchaseRepository.deleteByIdIn(ids);
    }

    @Override
    public Purchase findByPurchaseId(String purchaseId) {
        Purchase purchase = purchaseRepository.findByIdIs(purchaseId);
        validate(purchase);
        return purchase;
    }

    @Override
    public Purchase findByTenantIdAndGoodsCode(String tenantId, String goodsCode) {
        // Only the first purchase of that goods for the tenant is returned.
        Purchase purchase = purchaseRepository.findFirstByCustomerIdAndProductCode(tenantId, goodsCode);
        validate(purchase);
        return purchase;
    }

    @Override
    public Purchase findByTenantIdAndGoodsSid(String tenantId, String goodsSid) {
        Purchase purchase = purchaseRepository.findByCustomerIdAndProductId(tenantId, goodsSid);
        validate(purchase);
        return purchase;
    }

    @Override
    public List<Purchase> findByPurchaseIds(List<String> purchaseIds) {
        return validateAll(purchaseRepository.findByIdIn(purchaseIds));
    }

    @Override
    public List<Purchase> findByTenantId(String tenantId) {
        return validateAll(purchaseRepository.findByCustomerId(tenantId));
    }

    @Override
    public List<Purchase> findByGoodsCode(String goodsCode) {
        return validateAll(purchaseRepository.findByProductCode(goodsCode));
    }

    @Override
    public List<Purchase> findByGoodsCodeIn(List<String> goodsCodes) {
        return validateAll(purchaseRepository.findByProductCodeIn(goodsCodes));
    }

    /**
     * The tenant's purchases in which the user holds a seat.
     */
    @Override
    public List<Purchase> findByTenantIdAndUserId(String tenantId, String userId) {
        // The mapper returns the user's seats in every tenant, and seats in other tenants are
        // dropped here. tenantId must not be null.
        return validateAll(purchaseCountMapper.findPurchaseByUser(userId).stream()
                .filter(p -> tenantId.equals(p.getCustomerId())).collect(Collectors.toList()));
    }

    @Override
    public List<Purchase> findByTenantAndGoodsCodes(String tenantId, List<String> goodsCodes) {
        // An empty goods list returns at once, without a query.
        if (goodsCodes.isEmpty()) {
            return Collections.emptyList();
        }
        return validateAll(purchaseMapper.findPurchasesByTenantAndGoodsCodes(tenantId, goodsCodes));
    }

    @Override
    public List<Purchase> findByTenantAndGoodsCodes(List<String> tenantIds, List<String> goodsCodes) {
        if (goodsCodes.isEmpty()) {
            return Collections.emptyList();
        }
        // All purchases of these goods are loaded and then narrowed to the tenants in memory. An
        // empty tenant list gives an empty result.
        return validateAll(purchaseRepository.findByProductCodeIn(goodsCodes).stream()
                .filter(p -> tenantIds.contains(p.getCustomerId())).collect(Collectors.toList()));
    }
}
