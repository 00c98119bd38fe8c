/*
 * Creates, updates and deletes a tenant's purchase authorizations, which are stored as a purchase
 * row, a usage-count row, and module, action, condition and API child rows. Each write goes
 * through the basic CRUD services, and most writes then refresh the cache so that readers see the
 * new state. Inserts and single updates also write audit and user-count records. For resource-type
 * products they publish an internal message built from the purchase and its count. Updates rebuild
 * the child rows by merging the incoming DTO with the rows already stored: flagged entries are
 * deleted, and APIs are matched by module, method and path.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import cn.hutool.core.util.ObjectUtil;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.MessageType;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.ProductTypeVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailExtVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseActionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseApiCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseConditionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseModuleCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.service.business.RecordService;
import com.drarenor.dap.middleware.cac.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.cac.support.remote.LmcService;
import com.drarenor.dap.middleware.cac.support.remote.MailService;
import com.drarenor.dap.middleware.cac.util.BatchCodeUtil;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service behind AuthorizeRegistrarService. It holds no state of its own beyond the
 * injected collaborators, so every method works only on its arguments and on what it reads from
 * the CRUD services.
 */
@Service
public class AuthorizeRegistrarServiceImpl implements AuthorizeRegistrarService {

    /**
     * Used only by sendMessageToDmc, to log publishing failures without rethrowing them.
     */
    private static final Logger log = LoggerFactory.getLogger(AuthorizeRegistrarServiceImpl.class);

    @Autowired
    private LmcService lmcService;

    @Autowired
    private MailService mailService;

    @Autowired
    private RecordService recordService;

    @Autowired
    private CustomerCrudService customerCrudService;

    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Autowired
    private AuthorizeQueryService authorizeQueryService;

    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Autowired
    private PurchaseModuleCrudService purchaseModuleCrudService;

    @Autowired
    private GoodsResourceCrudService goodsResourceCrudService;

    /**
     * Publishes the internal message that sendMessageToDmc builds for resource-type purchases.
     */
    @Autowired
    private ProducerService producerService;

    /**
     * Called after writes, so that cached authorization data follows the database; deletes evict
     * the cache entries instead.
     */
    @Autowired
    private RefreshCacheService refreshCacheService;

    @Autowired
    private PurchaseActionCrudService purchaseActionCrudService;

    @Autowired
    private PurchaseConditionCrudService purchaseConditionCrudService;

    @Autowired
    private PurchaseApiCrudService purchaseApiCrudService;

    /**
     * Persists a new purchase from the DTO in a fixed order: purchase, count, modules, APIs,
     * actions, conditions, then the records and, for resources, the outgoing message.
     */
    @Override
    public Purchase insert(CloudPurchaseDTO cloudPurchase) {
        Purchase purchase = cloudPurchase.generatePurchase();
        PurchaseCount purchaseCount = cloudPurchase.generatePurchaseCount();

        // API and RESOURCE products get a usage alert at 20% of the remaining usage, rounded up.
        // For example, a remaining usage of 101 gives 20.2, and the threshold becomes 21. Other
        // product types keep whatever alert settings the DTO generated.
        if (GoodsCategoryEnum.API.name().equalsIgnoreCase(purchase.getProductType()) || GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(purchase.getProductType())) {
            purchaseCount.setUsageAlert(true);
            purchaseCount.setAlertThreshold((int) Math.ceil(purchaseCount.getRemainUsageBound() * 0.2));
        }

        List<PurchaseModule> purchaseModules = cloudPurchase.generatePurchaseModule();

        // The purchase is created before the API rows below are built, because each PurchaseApi
        // takes purchase.getId().
        purchaseCrudService.create(purchase);
        purchaseCountCrudService.create(purchaseCount);
        // Each module gets its hash before the bulk insert, so the stored rows carry it.
        purchaseModules.forEach(purchaseModule -> purchaseModuleCrudService.generateHash(purchaseModule));
        purchaseModuleCrudService.insertAll(purchaseModules);

        // Creates the API rows module by module and skips modules that have no APIs. The created
        // rows are appended to the DTO's purchaseApis list, so the records written afterwards can
        // see them.
        cloudPurchase.getModules().forEach(insertModule -> {
            if (!CollectionUtils.isEmpty(insertModule.getApis())) {
                List<PurchaseApi> purchaseApis = insertModule.getApis().stream().map(e -> new PurchaseApi(purchase.getId(), insertModule.getId(), e)).collect(Collectors.toList());

                purchaseApis.forEach(purchaseApi -> purchaseApiCrudService.generateHash(purchaseApi));
                purchaseApiCrudService.insertAll(purchaseApis);
                // The list is created lazily, on the first module that has APIs. Later modules
                // append to the same list instead of replacing it.
                if (CollectionUtils.isEmpty(cloudPurchase.getPurchaseApis())) {
                    cloudPurchase.setPurchaseApis(new ArrayList<>());
                }
                cloudPurchase.getPurchaseApis().addAll(purchaseApis);
            }
        });

        purchaseActionCrudService.insertAll(cloudPurchase.getPurchaseActions());
        purchaseConditionCrudService.insertAll(cloudPurchase.getPurchaseConditions());
        // The records are written only after all entity rows exist, so they describe the stored
        // state.
        recordService.addRecord(Operate.Insert, cloudPurchase);
        recordService.addUserCountRecord(cloudPurchase);
        // Only RESOURCE products send the message, although API products also get usage alerts
        // above.
        if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(purchase.getProductType())) {
            sendMessageToDmc(purchase, purchaseCount);
        }
        return purchase;
    }

    /**
     * Applies the DTO to an existing purchase. It overwrites selected purchase and count fields,
     * reconciles the module, action, condition and API rows, writes the records, and refreshes the
     * cache last.
     */
    @Override
    public void update(CloudPurchaseDTO cloudPurchase) {
        // A missing batch code is replaced with a generated AUTO code. Optional.orElse evaluates
        // generateBatchCode even when a code is present, and the generated code is then discarded.
        cloudPurchase.setBatchCode(Optional.ofNullable(cloudPurchase.getBatchCode()).orElse(BatchCodeUtil.generateBatchCode(BatchCodeUtil.AUTO)));
        String purchaseId = cloudPurchase.getPurchaseId();

        Purchase purchase = purchaseCrudService.findByPurchaseId(purchaseId);
        purchase.setId(purchaseId);
        purchase.setStrategyId(cloudPurchase.getStrategyId());
        purchase.setEffectiveDateTime(cloudPurchase.getEffectiveDateTime());
        purchase.setExpiredDateTime(cloudPurchase.getExpiredDateTime());
        // A null buffer-period flag is stored as false, never as null.
        purchase.setBufferPeriod(cloudPurchase.getBufferPeriod() != null && cloudPurchase.getBufferPeriod());
        // An empty alias id is stored as null. Any other value, null included, is copied as is.
        purchase.setGoodsAliasId("".equals(cloudPurchase.getGoodsAliasId()) ? null : cloudPurchase.getGoodsAliasId());
        purchase.setMemo(cloudPurchase.getMemo());
        purchase.setExpireNotice(cloudPurchase.getExpireNotice());
        purchase.setBundleCode(cloudPurchase.getBundleCode());
        purchase.setBundleName(cloudPurchase.getBundleName());
        purchase.setBatchCode(cloudPurchase.getBatchCode());

        purchaseCrudService.update(purchase);

        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchaseId);
        purchaseCount.setPurchaseId(purchaseId);

        //新的剩余用量大于原剩余用量时重置告警次数
        if (cloudPurchase.getRemainingUsage() > purchaseCount.getRemainUsageBound()) {
            // For example, raising the remaining usage from 50 to 80 resets the count to 0. Going
            // from 80 to 50, or staying at 80, keeps the current count.
            purchaseCount.setAlertCount(0);
        }
        purchaseCount.setTotalUsageBound(cloudPurchase.getTotalUsage());
        purchaseCount.setRemainUsageBound(cloudPurchase.getRemainingUsage());
        purchaseCount.setRemainUsageCapacity(cloudPurchase.getRemainUsageCapacity());
        purchaseCount.setTotalCountBound(cloudPurchase.getTotalCount());
        purchaseCount.setMonthlyUsageBound(cloudPurchase.getMonthlyUsageBound());
        purchaseCount.setCustomattributes(cloudPurchase.getCustomattributes());
        purchaseCount.setCustomUnit(cloudPurchase.getCustomUnit());
        purchaseCount.setPaymentType(cloudPurchase.getPaymentType());
        purchaseCountCrudService.update(purchaseCount);

        // Loads the stored tree level by level: modules by purchase, actions by module sids,
        // conditions by action sids. When a level is empty, the next lookup is skipped and an
        // empty list is used.
        List<PurchaseModule> existsModules = purchaseModuleCrudService.findByPurchaseId(purchaseId);
        List<PurchaseAction> existsActions = !CollectionUtils.isEmpty(existsModules) ? purchaseActionCrudService.findActionByModuleSidIn(existsModules.stream().map(BaseEntity::getSid).collect(Collectors.toList())) : new ArrayList<>();
        List<PurchaseCondition> existsConditions = !CollectionUtils.isEmpty(existsActions) ? purchaseConditionCrudService.findConditionByActionSidIn(existsActions.stream().map(BaseEntity::getSid).collect(Collectors.toList())) : new ArrayList<>();

        // After this call, the DTO's purchaseModules, purchaseActions and purchaseConditions are
        // the lists to persist. Actions and conditions to remove are marked by isDeleted.
        cloudPurchase.updateToGenerateEntity(existsModules, existsActions, existsConditions);

        purchaseModuleCrudService.saveAll(cloudPurchase.getPurchaseModules());
        // Entries whose isDeleted is TRUE are deleted and all others are saved. A null flag counts
        // as not deleted, because ObjectUtil.equal(TRUE, null) is false.
        purchaseActionCrudService.saveAll(cloudPurchase.getPurchaseActions().stream().filter(a -> !ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
        purchaseActionCrudService.deleteAll(cloudPurchase.getPurchaseActions().stream().filter(a -> ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
        purchaseConditionCrudService.saveAll(cloudPurchase.getPurchaseConditions().stream().filter(a -> !ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
        purchaseConditionCrudService.deleteAll(cloudPurchase.getPurchaseConditions().stream().filter(a -> ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));

        // Only stored APIs under the incoming module ids are fetched. APIs under modules that are
        // not in the DTO are therefore neither updated nor deleted here.
        List<PurchaseApi> existsApis = purchaseApiCrudService.findByPurchaseIdsAndModuleIds(Collections.singletonList(purchaseId), cloudPurchase.getModules().stream().map(EnabledModuleDTO::getId).collect(Collectors.toList()));
        // Every fetched sid starts out marked for deletion. A sid is unmarked when an incoming API
        // matches it, and the sids still marked at the end are deleted.
        List<Long> deleteSids = existsApis.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        // The key is a plain concatenation of module id, method and path, so module m1 with GET /a
        // gives "m1GET/a". When stored rows share a key, the one with the largest sid is kept in
        // the map. The others stay in deleteSids and are removed.
        Map<String, PurchaseApi> apiMap = existsApis.stream().collect(Collectors.toMap(e -> e.getModuleId() + e.getMethod() + e.getPath(), Function.identity(), BinaryOperator.maxBy(Comparator.comparingLong(BaseEntity::getSid))));
        cloudPurchase.getModules().forEach(updateModule -> {
            if (!CollectionUtils.isEmpty(updateModule.getApis())) {
                updateModule.getApis().forEach(updateApi -> {
                    String key = updateModule.getId() + updateApi.getMethod() + updateApi.getPath();
                    // A matched row is updated in place and keeps its sid. An unmatched incoming
                    // API becomes a new row.
                    if (apiMap.containsKey(key)) {
                        PurchaseApi purchaseApi = apiMap.get(key);
                        deleteSids.remove(purchaseApi.getSid());
                        purchaseApiCrudService.update(purchaseApi.update(updateApi));
                    } else {
                        purchaseApiCrudService.create(new PurchaseApi(purchaseId, updateModule.getId(), updateApi));
                    }
                });
            }
        });
        // The delete call is skipped when every stored API was matched.
        if (!CollectionUtils.isEmpty(deleteSids)) {
            purchaseApiCrudService.deleteByIds(deleteSids);
        }

        recordService.addRecord(Operate.Update, cloudPurchase);
        recordService.addUserCountRecord(cloudPurchase);
        // Publishes with the purchase and count objects as updated above, so the message carries
        // the new values.
        if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(purchase.getProductType())) {
            sendMessageToDmc(purchase, purchaseCount);
        }
        // The cache is refreshed last, after all rows and records are written.
        refreshCacheService.update(cloudPurchase);
    }

    /**
     * Reconciles only the module, action, condition and API rows of each DTO. Purchase and count
     * fields and the records are not touched. After the loop, the cache refresh and the log call
     * each run once for the whole list.
     */
    @Override
    public void batchUpdate(List<CloudPurchaseDTO> cloudPurchases, boolean mailSend) {
        for (CloudPurchaseDTO cloudPurchase : cloudPurchases) {
            // These modules are generated from the DTO before the merge. Their only later use is
            // the mail at the end of the loop, which then lists what the request contained rather
            // than the merged result.
            List<PurchaseModule> purchaseModules = cloudPurchase.generatePurchaseModule();
            purchaseModules.forEach(purchaseModule -> purchaseModuleCrudService.generateHash(purchaseModule));

            List<PurchaseModule> existModules = purchaseModuleCrudService.findByPurchaseId(cloudPurchase.getPurchaseId());
            List<PurchaseAction> existActions = new ArrayList<>();
            List<PurchaseCondition> existConditions = new ArrayList<>();
            // Each lookup runs only when the level above has rows. Otherwise the lists stay empty,
            // as in update.
            if (!CollectionUtils.isEmpty(existModules)) {
                existActions = purchaseActionCrudService.findActionByModuleSidIn(existModules.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
                if (!CollectionUtils.isEmpty(existActions)) {
                    existConditions = purchaseConditionCrudService.findConditionByActionSidIn(existActions.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
                }
            }
            cloudPurchase.updateToGenerateEntity(existModules, existActions, existConditions);

            // The merged modules are hashed again before saving, so modules that came from stored
            // rows also carry a current hash.
            cloudPurchase.getPurchaseModules().forEach(purchaseModule -> purchaseModuleCrudService.generateHash(purchaseModule));

            purchaseModuleCrudService.saveAll(cloudPurchase.getPurchaseModules());
            purchaseActionCrudService.saveAll(cloudPurchase.getPurchaseActions().stream().filter(a -> !ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
            purchaseActionCrudService.deleteAll(cloudPurchase.getPurchaseActions().stream().filter(a -> ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
            purchaseConditionCrudService.saveAll(cloudPurchase.getPurchaseConditions().stream().filter(a -> !ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));
            purchaseConditionCrudService.deleteAll(cloudPurchase.getPurchaseConditions().stream().filter(a -> ObjectUtil.equal(Boolean.TRUE, a.isDeleted())).collect(Collectors.toList()));

            // The same API reconciliation as in update: match by module id, method and path; keep
            // the largest sid per key; delete the stored APIs that nothing matched.
            List<PurchaseApi> existsApis = purchaseApiCrudService.findByPurchaseIdsAndModuleIds(Collections.singletonList(cloudPurchase.getPurchaseId()), cloudPurchase.getModules().stream().map(EnabledModuleDTO::getId).collect(Collectors.toList()));
            List<Long> deleteSids = existsApis.stream().map(BaseEntity::getSid).collect(Collectors.toList());
            Map<String, PurchaseApi> apiMap = existsApis.stream().collect(Collectors.toMap(e -> e.getModuleId() + e.getMethod() + e.getPath(), Function.identity(), BinaryOperator.maxBy(Comparator.comparingLong(BaseEntity::getSid))));
            cloudPurchase.getModules().forEach(updateModule -> {
                if (!CollectionUtils.isEmpty(updateModule.getApis())) {
                    updateModule.getApis().forEach(updateApi -> {
                        String key = updateModule.getId() + updateApi.getMethod() + updateApi.getPath();
                        if (apiMap.containsKey(key)) {
                            PurchaseApi purchaseApi = apiMap.get(key);
                            deleteSids.remove(purchaseApi.getSid());
                            purchaseApiCrudService.update(purchaseApi.update(updateApi));
                        } else {
                            purchaseApiCrudService.create(new PurchaseApi(cloudPurchase.getPurchaseId(), updateModule.getId(), updateApi));
                        }
                    });
                }
            });
            if (!CollectionUtils.isEmpty(deleteSids)) {
                purchaseApiCrudService.deleteByIds(deleteSids);
            }

            // Mail goes out only when it is requested and the DTO produced at least one module. It
            // goes once per purchase, inside the loop.
            if (mailSend && !purchaseModules.isEmpty()) {
                mailService.sendBatchAuthorizationModule(cloudPurchase.getProductName(), purchaseModules, cloudPurchase.getCustomerId());
            }
        }
        // Both calls run after every DTO is written. A failure partway through the loop leaves
        // them uncalled.
        refreshCacheService.batchUpdate(cloudPurchases);
        lmcService.saveBatchAuthMoudleLog(cloudPurchases);
    }

    /**
     * Expires one purchase now. Only the purchase row changes; module, action and condition expiry
     * times stay as they are.
     */
    @Override
    public void updateExpiredDateTime(ProductTypeVO productType) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsSid(productType.getTenantId(), productType.getGoodsId());
        // An unknown tenant and goods pair is an error here, while the bundle and initialize
        // updates below treat a missing purchase as a no-op.
        if (purchase == null) {
            throw new BusinessException(I18nError.ERROR_10015);
        }
        //应用类型不允许修改到期时间
        if (GoodsCategoryEnum.APP.name().equalsIgnoreCase(purchase.getProductType())) {
            throw new BusinessException(I18nError.ERROR_10016);
        }
        // Nanoseconds are dropped, so the stored time has whole-second precision.
        purchase.setExpiredDateTime(LocalDateTime.now().withNano(0));
        purchase.setMemo(productType.getMemo());
        purchaseCrudService.update(purchase);
        refreshCacheService.update(purchase);
    }

    /**
     * Sets one expiry time across the purchase and its whole module, action and condition tree. It
     * then hands the result to update, which persists it and refreshes the cache within this
     * method's transaction.
     */
    @Override
    @Transactional
    public void updateGoodsAndModuleExpiredDateTime(ProductTypeVO productType) {
        CloudPurchaseDTO purchase = authorizeQueryService.getCloudPurchase(productType.getTenantId(), productType.getGoodsId());
        if (purchase == null) {
            throw new BusinessException(I18nError.ERROR_10017, new Object[]{productType.getTenantId(), productType.getGoodsId()});
        }
        //不传则使用当前时间
        LocalDateTime dateTime = productType.getExpiredDateTime() == null ? LocalDateTime.now().withNano(0) : productType.getExpiredDateTime();

        purchase.setExpiredDateTime(dateTime);
        purchase.setMemo(productType.getMemo());

        // Each module takes the new time, and its actions are walked recursively, so nested
        // actions and their conditions take it as well.
        purchase.getModules().forEach(module -> {
            module.setExpiredTime(dateTime);
            if (!CollectionUtils.isEmpty(module.getActions())) {
                module.getActions().forEach(a -> setExpiredDateTime(a, dateTime));
            }
        });

        // The batch code comes from the request. When it is null, update generates an AUTO one.
        purchase.setBatchCode(productType.getBatchCode());
        update(purchase);
    }

    /**
     * Recursively stamps an action, its child actions at every depth, and each level's conditions
     * with the same time. Recursion ends at actions with no children.
     */
    private void setExpiredDateTime(AuthorizationActionVO parentAction, LocalDateTime dateTime) {
        parentAction.setExpiredTime(dateTime);
        if (!CollectionUtils.isEmpty(parentAction.getActions())) {
            parentAction.getActions().forEach(a -> {
                a.setExpiredTime(dateTime);
                setExpiredDateTime(a, dateTime);
            });
        }
        if (!CollectionUtils.isEmpty(parentAction.getCondition())) {
            parentAction.getCondition().forEach(c -> c.setExpiredTime(dateTime));
        }
    }

    /**
     * Builds the purchase detail message and publishes it with the "dmcResourceGoodsPurchase"
     * header tag. Any exception is logged and swallowed, so a lookup or publishing failure never
     * undoes or aborts the insert or update that called it.
     */
    private void sendMessageToDmc(Purchase purchase, PurchaseCount purchaseCount) {
        try {
            List<GoodsResource> goodsResourceList = goodsResourceCrudService.findByResourceCode(purchase.getProductCode());
            PurchaseDetailExtVO purchaseDetailExtVO = buildPurchaseDetailExtVO(purchase, purchaseCount);
            // appId lists the distinct goods resource codes matching the product code. It stays
            // unset when nothing matches.
            if (!CollectionUtils.isEmpty(goodsResourceList) && Objects.nonNull(purchaseDetailExtVO)) {
                purchaseDetailExtVO.setAppId(goodsResourceList.stream().map(GoodsResource::getCode).distinct().collect(Collectors.toList()));
            }

            MessageBody messageBody = new MessageBody();
            messageBody.setOpType(MessageType.INTERNAL.name());
            messageBody.setData(purchaseDetailExtVO);
            messageBody.setHeaderTag("dmcResourceGoodsPurchase");
            producerService.internal(messageBody);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

    }

    /**
     * Flattens a purchase and its count into one VO and returns null if either is missing. The two
     * type fields are kept apart: the purchase's type becomes purchaseType, and the count's type
     * becomes purchaseCountType.
     */
    private PurchaseDetailExtVO buildPurchaseDetailExtVO(Purchase purchase, PurchaseCount purchaseCount) {
        if (purchase == null || purchaseCount == null) {
            return null;
        }

        PurchaseDetailExtVO purchaseDetailExtVO = new PurchaseDetailExtVO();
        purchaseDetailExtVO.setId(purchase.getId());
        purchaseDetailExtVO.setSequenceId(purchase.getSequenceId());
        purchaseDetailExtVO.setPurchaseType(purchase.getType());
        purchaseDetailExtVO.setShipmentId(purchase.getShipmentId());
        purchaseDetailExtVO.setCustomerId(purchase.getCustomerId());
        purchaseDetailExtVO.setMemo(purchase.getMemo());
        purchaseDetailExtVO.setProductId(purchase.getProductId());
        purchaseDetailExtVO.setProductCode(purchase.getProductCode());
        purchaseDetailExtVO.setItemId(purchase.getItemId());
        purchaseDetailExtVO.setStrategyId(purchase.getStrategyId());
        purchaseDetailExtVO.setProductType(purchase.getProductType());
        purchaseDetailExtVO.setProductName(purchase.getProductName());
        purchaseDetailExtVO.setProductVersion(purchase.getProductVersion());
        purchaseDetailExtVO.setTrialDays(purchase.getTrialDays());
        purchaseDetailExtVO.setUseType(purchase.getUseType());
        purchaseDetailExtVO.setState(purchase.getState());
        purchaseDetailExtVO.setTicketId(purchase.getTicketId());
        purchaseDetailExtVO.setCreateUserId(purchase.getCreateUserId());
        purchaseDetailExtVO.setCreateDateTime(purchase.getCreateDateTime());
        purchaseDetailExtVO.setEffectiveDateTime(purchase.getEffectiveDateTime());
        purchaseDetailExtVO.setExpiredDateTime(purchase.getExpiredDateTime());
        purchaseDetailExtVO.setRegisterUserId(purchase.getRegisterUserId());
        purchaseDetailExtVO.setRegisterDateTime(purchase.getRegisterDateTime());
        purchaseDetailExtVO.setConfirmUserId(purchase.getConfirmUserId());
        purchaseDetailExtVO.setConfirmDateTime(purchase.getConfirmDateTime());
        purchaseDetailExtVO.setEnabled(purchase.isEnabled());
        purchaseDetailExtVO.setBufferPeriod(purchase.getBufferPeriod());
        purchaseDetailExtVO.setMultiLogin(purchase.isMultiLogin());
        purchaseDetailExtVO.setGoodsAliasId(purchase.getGoodsAliasId());
        purchaseDetailExtVO.setTenantName(purchase.getTenantName());
        purchaseDetailExtVO.setInitialize(purchase.getInitialize());
        purchaseDetailExtVO.setExpireNotice(purchase.getExpireNotice());
        purchaseDetailExtVO.setTransferUnused(purchase.getTransferUnused());
        purchaseDetailExtVO.setMonthlyPlan(purchase.getMonthlyPlan());
        purchaseDetailExtVO.setBundleCode(purchase.getBundleCode());
        purchaseDetailExtVO.setBundleName(purchase.getBundleName());
        purchaseDetailExtVO.setResourceCategory(purchase.getResourceCategory());
        purchaseDetailExtVO.setBatchCode(purchase.getBatchCode());
        purchaseDetailExtVO.setPaymentType(purchaseCount.getPaymentType());
        purchaseDetailExtVO.setCustomUnit(purchaseCount.getCustomUnit());
        purchaseDetailExtVO.setPurchaseCountType(purchaseCount.getType());
        purchaseDetailExtVO.setTotalCountBound(purchaseCount.getTotalCountBound());
        purchaseDetailExtVO.setUserCountBound(purchaseCount.getUserCountBound());
        purchaseDetailExtVO.setTotalUsageBound(purchaseCount.getTotalUsageBound());
        purchaseDetailExtVO.setRemainUsageBound(purchaseCount.getRemainUsageBound());
        purchaseDetailExtVO.setCustomattributes(purchaseCount.getCustomattributes());
        purchaseDetailExtVO.setMonthlyUsageBound(purchaseCount.getMonthlyUsageBound());
        purchaseDetailExtVO.setUsageAlert(purchaseCount.getUsageAlert());
        purchaseDetailExtVO.setAlertThreshold(purchaseCount.getAlertThreshold());
        purchaseDetailExtVO.setAlertCount(purchaseCount.getAlertCount());

        return purchaseDetailExtVO;
    }

    @Override
    @Transactional
    public void updateBundleNull(String purchaseId) {
        Purchase purchase = purchaseCrudService.findByPurchaseId(purchaseId);
        if (purchase != null) {
            purchase.setBundleCode(null);
            purchase.setBundleName(null);
            purchaseCrudService.update(purchase);
            refreshCacheService.update(purchase);
        }
    }

    @Override
    public void updateInitializeState(String tenantId, String goodsCode, Integer initialize) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase != null) {
            purchase.setInitialize(initialize);
            purchaseCrudService.update(purchase);
            refreshCacheService.update(purchase);
        }
    }

    @Override
    public void deletePurchaseByTenantId(String tenantId) {
        List<Purchase> purchases = purchaseCrudService.findByTenantId(tenantId);

        //删除purchase_****表数据
        deletePurchase(purchases);

        //删除 customer表数据
        customerCrudService.deleteById(tenantId);
    }

    @Override
    public void deleteByTenantIdAndGoodsSid(String tenantId, String goodsSid) {
        // A missing purchase reaches deletePurchase as null, which turns the call into a no-op.
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsSid(tenantId, goodsSid);
        deletePurchase(purchase);
    }

    @Override
    public void deletePurchase(Purchase purchase) {
        if (purchase != null) {
            purchaseCrudService.deletePurchase(purchase);
            refreshCacheService.deletePurchase(purchase);
        }
    }

    @Override
    public void deletePurchase(List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            purchaseCrudService.deletePurchase(purchases);
            refreshCacheService.deletePurchases(purchases);
        }
    }
}
