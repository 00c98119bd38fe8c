package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The working form of one authorization: the purchase row, its counts and its modules with their
 * action trees and APIs. The payment-type strategies decide usage and periods on it, and the
 * registrar turns it into rows (generate* on insert, updateToGenerateEntity on update).
 */
@Data
@NoArgsConstructor
public class CloudPurchaseDTO {
    private String purchaseId;
    private String customerId;
    private String customerName;
    private Integer sequenceId;
    private String productId;
    private String productCode;
    private String productName;
    private String productType;
    private String productVersion;
    private String itemId;
    private int paymentType;
    /**
     * Defaults to Traditional; the stored-row constructor overwrites it with the count's type.
     */
    private String countType = CountPattern.Traditional.name();
    private int totalCount;
    private int userCount;
    private int totalUsage;
    private int remainingUsage;
    private int monthlyUsageBound;
    /**
     * Boxed, so it stays null unless a stored count supplies it.
     */
    private Long remainUsageCapacity;
    private String customUnit;
    private String customattributes;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private Boolean bufferPeriod;
    private String memo;
    private String sourceId;
    private String sourceCode;
    private String strategyId;
    private String goodsAliasId;
    private String expireNotice;
    private String batchCode;
    private String bundleCode;
    private String bundleName;
    private String resourceCategory;
    private Boolean transferUnused;
    private Boolean monthlyPlan;
    private Integer initialize;
    private List<EnabledModuleDTO> modules = new ArrayList<>();
    private PurchaseCountLogVO currentAuthInfo;
    /**
     * Rows built by generatePurchaseModule or updateToGenerateEntity. They are kept out of JSON
     * and replaced on each call.
     */
    @JsonIgnore
    private List<PurchaseModule> purchaseModules = new ArrayList<>();
    @JsonIgnore
    private List<PurchaseAction> purchaseActions = new ArrayList<>();
    @JsonIgnore
    private List<PurchaseCondition> purchaseConditions = new ArrayList<>();
    @JsonIgnore
    private List<PurchaseApi> purchaseApis = new ArrayList<>();

    /**
     * A new authorization of one ordered goods; the strategy of its payment type fills counts and
     * periods afterwards.
     */
    public CloudPurchaseDTO(TenantPurchaseVO info, PurchaseVO order, int sequenceId) {
        // Each call makes a fresh random id, so building twice from one order gives two
        // authorizations.
        this.purchaseId = UUID.randomUUID().toString();
        this.customerId = info.getTenantId();
        this.customerName = info.getTenantName();
        this.sequenceId = sequenceId;
        this.productId = order.getId();
        this.productCode = order.getCode();
        this.productName = order.getDisplayName();
        this.productType = order.getCategoryId();
        this.itemId = order.getItemId();
        this.productVersion = order.getVersion();
        this.paymentType = order.getPaymentType();
        // A missing seat count becomes 0 and a missing start becomes now. Expiry stays null for
        // the payment-type strategy to set.
        this.totalCount = Optional.ofNullable(order.getTotalCount()).orElse(0);
        this.effectiveDateTime = Optional.ofNullable(order.getEffectiveTime()).orElse(LocalDateTime.now());
        // Never null here: null and false both give false.
        this.bufferPeriod = Boolean.TRUE.equals(order.getBufferPeriod());
        this.goodsAliasId = order.getGoodsAliasId();
        this.memo = order.getMemo();
        this.sourceId = order.getSourceId();
        this.sourceCode = order.getSourceCode();
        this.customUnit = order.getCustomUnit();
        this.customattributes = order.getCustomattributes();
        this.expireNotice = order.getExpireNotice();
        this.batchCode = info.getBatchCode();
        this.bundleCode = order.getBundleCode();
        this.bundleName = order.getBundleName();
        this.resourceCategory = order.getResourceCategory();
        this.transferUnused = order.getTransferUnused();
        this.monthlyPlan = order.getMonthlyPlan();
        this.initialize = 0;
        // Without a selling strategy there is no strategy id and no modules.
        if (order.getSellingStrategy() != null) {
            this.strategyId = order.getSellingStrategy().getId();
            order.getSellingStrategy().getEnabledModules().forEach(m -> modules.add(new EnabledModuleDTO(m)));
        }
    }

    /**
     * An authorization as stored. Actions and conditions may cover modules of other purchases;
     * each module takes its own.
     */
    public CloudPurchaseDTO(Purchase purchase, PurchaseCount count, List<PurchaseModule> purchaseModules, Map<String, List<PurchaseApi>> apis,
                            List<PurchaseAction> actions, List<PurchaseCondition> conditions) {
        // count must not be null, because payment type and counts are read without a check.
        this.purchaseId = purchase.getId();
        this.customerId = purchase.getCustomerId();
        this.customerName = purchase.getTenantName();
        this.sequenceId = purchase.getSequenceId();
        this.productId = purchase.getProductId();
        this.productCode = purchase.getProductCode();
        this.productName = purchase.getProductName();
        this.productType = purchase.getProductType();
        this.productVersion = purchase.getProductVersion();
        this.itemId = purchase.getItemId();
        this.effectiveDateTime = purchase.getEffectiveDateTime();
        this.expiredDateTime = purchase.getExpiredDateTime();
        this.bufferPeriod = purchase.getBufferPeriod();
        this.memo = purchase.getMemo();
        this.strategyId = purchase.getStrategyId();
        this.goodsAliasId = purchase.getGoodsAliasId();
        this.expireNotice = purchase.getExpireNotice();
        this.batchCode = purchase.getBatchCode();
        this.bundleCode = purchase.getBundleCode();
        this.bundleName = purchase.getBundleName();
        this.resourceCategory = purchase.getResourceCategory();
        this.transferUnused = purchase.getTransferUnused();
        this.monthlyPlan = purchase.getMonthlyPlan();
        this.initialize = purchase.getInitialize();
        this.paymentType = count.getPaymentType();
        this.countType = count.getType();
        this.totalCount = count.getTotalCountBound();
        this.userCount = count.getUserCountBound();
        this.totalUsage = count.getTotalUsageBound();
        this.remainingUsage = count.getRemainUsageBound();
        this.monthlyUsageBound = count.getMonthlyUsageBound();
        this.remainUsageCapacity = count.getRemainUsageCapacity();
        this.customUnit = count.getCustomUnit();
        this.customattributes = count.getCustomattributes();
        // Actions are matched to each module by row sid, so one action list can serve several
        // purchases.
        for (PurchaseModule module : purchaseModules) {
            EnabledModuleDTO dto = new EnabledModuleDTO(module, apis.getOrDefault(module.getModuleId(), Collections.emptyList()));
            List<AuthorizationActionVO> actionVOS = new ArrayList<>();
            AuthorizationModuleVO.handleActions(actions.stream().filter(a -> Objects.equals(a.getPurchaseModuleSid(), module.getSid())).collect(Collectors.toList()),
                    actionVOS, conditions);
            dto.setActions(actionVOS);
            this.modules.add(dto);
        }
    }

    /**
     * A null flag counts as false.
     */
    public boolean isTransferUnused() {
        return Boolean.TRUE.equals(transferUnused);
    }

    /**
     * Always a new enabled row stamped with the current time. A null buffer flag is stored as
     * false.
     */
    public Purchase generatePurchase() {
        Purchase purchase = new Purchase();
        purchase.setId(purchaseId);
        purchase.setCustomerId(customerId);
        purchase.setTenantName(customerName);
        purchase.setSequenceId(sequenceId);
        purchase.setProductId(productId);
        purchase.setProductCode(productCode);
        purchase.setProductName(productName);
        purchase.setProductType(productType);
        purchase.setProductVersion(productVersion);
        purchase.setItemId(itemId);
        purchase.setStrategyId(strategyId);
        purchase.setEffectiveDateTime(effectiveDateTime);
        purchase.setExpiredDateTime(expiredDateTime);
        purchase.setBufferPeriod(Boolean.TRUE.equals(bufferPeriod));
        purchase.setGoodsAliasId(goodsAliasId);
        purchase.setMemo(memo);
        purchase.setExpireNotice(expireNotice);
        purchase.setBatchCode(batchCode);
        purchase.setBundleCode(bundleCode);
        purchase.setBundleName(bundleName);
        purchase.setResourceCategory(resourceCategory);
        purchase.setTransferUnused(transferUnused);
        purchase.setMonthlyPlan(monthlyPlan);
        purchase.setInitialize(initialize);
        purchase.setEnabled(true);
        purchase.setCreateDateTime(LocalDateTime.now());
        return purchase;
    }

    /**
     * Every generated count row starts with alertCount 0.
     */
    public PurchaseCount generatePurchaseCount() {
        PurchaseCount count = new PurchaseCount();
        count.setPurchaseId(purchaseId);
        count.setPaymentType(paymentType);
        count.setType(countType);
        count.setTotalCountBound(totalCount);
        count.setUserCountBound(userCount);
        count.setTotalUsageBound(totalUsage);
        count.setRemainUsageBound(remainingUsage);
        count.setMonthlyUsageBound(monthlyUsageBound);
        count.setRemainUsageCapacity(remainUsageCapacity);
        count.setCustomUnit(customUnit);
        count.setCustomattributes(customattributes);
        count.setAlertCount(0);
        return count;
    }

    /**
     * New module rows with their action and condition rows (purchaseActions, purchaseConditions).
     */
    public List<PurchaseModule> generatePurchaseModule() {
        // All three lists are replaced, so rows from an earlier call are dropped.
        purchaseModules = new ArrayList<>();
        purchaseActions = new ArrayList<>();
        purchaseConditions = new ArrayList<>();
        for (EnabledModuleDTO module : modules) {
            // Actions link through this row's getSid(), read right after construction, so the sid
            // must be set by then.
            PurchaseModule purchaseModule = new PurchaseModule(purchaseId, module);
            // The JSON is taken before flatten writes parent ids and uris into the same action
            // objects.
            purchaseModule.setActions(actionJson(module));
            purchaseModules.add(purchaseModule);
            // Every action is new here, so there is no stored row and there are no stored
            // conditions.
            flatten(module.getActions(), null, null).forEach(a -> addAction(purchaseModule.getSid(), a, null, Collections.emptyList()));
        }
        return purchaseModules;
    }

    /**
     * Merges the modules into the stored rows: matching rows are updated, new ones made, and stored
     * actions and conditions of these modules that the modules no longer hold are flagged deleted.
     */
    public void updateToGenerateEntity(List<PurchaseModule> existsModules, List<PurchaseAction> existsActions, List<PurchaseCondition> existsConditions) {
        // The three lists are rebuilt to hold updated, new and deleted-flagged rows for the caller
        // to save.
        purchaseModules = new ArrayList<>();
        purchaseActions = new ArrayList<>();
        purchaseConditions = new ArrayList<>();
        // Shared across all modules; it holds the stored actions that some incoming action
        // matched.
        List<PurchaseAction> matchedActions = new ArrayList<>();
        for (EnabledModuleDTO module : modules) {
            // Module rows are matched by module id. The first match is updated; otherwise a new
            // row is made.
            PurchaseModule purchaseModule = existsModules.stream().filter(m -> m.getModuleId().equals(module.getId())).findFirst()
                    .map(m -> m.update(module)).orElseGet(() -> new PurchaseModule(purchaseId, module));
            purchaseModule.setActions(actionJson(module));
            purchaseModules.add(purchaseModule);
            // Stored actions of this module, found by the row sid; a new row finds none.
            List<PurchaseAction> moduleActions = existsActions.stream().filter(a -> Objects.equals(a.getPurchaseModuleSid(), purchaseModule.getSid())).collect(Collectors.toList());
            for (AuthorizationActionVO action : flatten(module.getActions(), null, null)) {
                // Matched by uri, the full path. Moving an action under another parent therefore
                // makes a new row and flags the old one deleted.
                PurchaseAction stored = moduleActions.stream().filter(a -> Objects.equals(a.getUri(), action.getUri())).findFirst().orElse(null);
                if (stored != null) {
                    matchedActions.add(stored);
                }
                // An unmatched action has no stored conditions to merge.
                List<PurchaseCondition> storedConditions = stored == null ? Collections.emptyList()
                        : existsConditions.stream().filter(c -> Objects.equals(c.getPurchaseActionSid(), stored.getSid())).collect(Collectors.toList());
                addAction(purchaseModule.getSid(), action, stored, storedConditions);
            }
            // Stored actions that no uri matched are flagged deleted with all their conditions.
            // Only modules in the list are visited, so rows of modules absent from it stay as they
            // are.
            moduleActions.stream().filter(a -> !matchedActions.contains(a)).forEach(a -> {
                a.setDeleted(true);
                purchaseActions.add(a);
                existsConditions.stream().filter(c -> Objects.equals(c.getPurchaseActionSid(), a.getSid())).forEach(c -> {
                    c.setDeleted(true);
                    purchaseConditions.add(c);
                });
            });
        }
    }

    /**
     * Fills stored, or a new row with a fresh SnowFlake sid under moduleSid, from the action. Its
     * conditions are merged by key.
     */
    private void addAction(long moduleSid, AuthorizationActionVO action, PurchaseAction stored, List<PurchaseCondition> storedConditions) {
        PurchaseAction purchaseAction = stored == null ? new PurchaseAction() : stored;
        // A stored action keeps its sid and module link.
        if (stored == null) {
            purchaseAction.setSid(SnowFlake.getInstance().newId());
            purchaseAction.setPurchaseModuleSid(moduleSid);
        }
        purchaseAction.setId(action.getId());
        purchaseAction.setName(action.getName());
        purchaseAction.setParentId(action.getParentId());
        purchaseAction.setUri(action.getUri());
        purchaseAction.setEffectiveDateTime(action.getEffectiveTime());
        purchaseAction.setExpiredDateTime(action.getExpiredTime());
        // A null deleted flag counts as not deleted. An action that was flagged deleted is
        // therefore active again when it is sent again.
        purchaseAction.setDeleted(Boolean.TRUE.equals(action.getDeleted()));
        purchaseActions.add(purchaseAction);
        // With no conditions on the action, every stored condition of it is flagged deleted below.
        List<AuthorizationConditionVO> conditions = Optional.ofNullable(action.getCondition()).orElse(Collections.emptyList());
        for (AuthorizationConditionVO condition : conditions) {
            // Conditions match their key against the stored id. An unmatched key makes a new row
            // under this action's sid.
            PurchaseCondition purchaseCondition = storedConditions.stream().filter(c -> Objects.equals(c.getId(), condition.getKey())).findFirst().orElseGet(() -> {
                PurchaseCondition c = new PurchaseCondition();
                c.setSid(SnowFlake.getInstance().newId());
                c.setPurchaseActionSid(purchaseAction.getSid());
                return c;
            });
            purchaseCondition.setId(condition.getKey());
            purchaseCondition.setName(condition.getName());
            purchaseCondition.setEffectiveDateTime(condition.getEffectiveTime());
            purchaseCondition.setExpiredDateTime(condition.getExpiredTime());
            // Conditions of a deleted action are deleted too.
            purchaseCondition.setDeleted(purchaseAction.isDeleted() || Boolean.TRUE.equals(condition.getDeleted()));
            purchaseConditions.add(purchaseCondition);
        }
        // Example: stored keys a and b with incoming keys a and c updates a, adds c and flags b
        // deleted.
        storedConditions.stream().filter(c -> conditions.stream().noneMatch(n -> Objects.equals(n.getKey(), c.getId()))).forEach(c -> {
            c.setDeleted(true);
            purchaseConditions.add(c);
        });
    }

    /**
     * The action tree as a flat list; each action carries its parent id and uri ("a:b:c").
     */
    private static List<AuthorizationActionVO> flatten(List<AuthorizationActionVO> actions, String parentId, String parentUri) {
        // Writes parentId and uri into the given objects, so the caller's tree is changed. Order
        // is depth first, each parent before its children. Top-level actions get a null parent and
        // their id as uri.
        List<AuthorizationActionVO> all = new ArrayList<>();
        if (actions != null) {
            for (AuthorizationActionVO action : actions) {
                action.setParentId(parentId);
                action.setUri(parentUri == null ? action.getId() : parentUri + ":" + action.getId());
                all.add(action);
                all.addAll(flatten(action.getActions(), action.getId(), action.getUri()));
            }
        }
        return all;
    }

    private static String actionJson(EnabledModuleDTO module) {
        // A null action list is stored as "[]".
        return module.getActions() == null ? "[]" : JsonUtils.objToJson(module.getActions());
    }
}
