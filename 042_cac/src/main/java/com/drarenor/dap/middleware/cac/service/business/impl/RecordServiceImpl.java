/*
 * Turns purchase and authorization data into stored audit records and answers the queries and
 * exports over them. Either a single CloudPurchaseDTO or a batch of raw Purchase rows is mapped
 * into one Record per purchase, with child RecordModule, RecordAction, RecordCondition and
 * RecordApi rows. Each child is tied to its parent through a SnowFlake sid that is assigned in
 * memory before anything is inserted. A separate path logs resource recharges into
 * PurchaseCountLog, and part of each recharge pays back any open overdraft in a DecreaseLog. The
 * report methods add test-tenant ids and paging before the mapper query, then fill in goods names
 * from the remote goods service.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.RecordExcel;
import com.drarenor.dap.middleware.cac.domain.record.RecordModuleItemVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordSyncVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordVO;
import com.drarenor.dap.middleware.cac.domain.record.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportRequestVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.cac.entity.RecordAction;
import com.drarenor.dap.middleware.cac.entity.RecordApi;
import com.drarenor.dap.middleware.cac.entity.RecordCondition;
import com.drarenor.dap.middleware.cac.entity.RecordModule;
import com.drarenor.dap.middleware.cac.mapper.DecreaseLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountLogMapper;
import com.drarenor.dap.middleware.cac.mapper.RecordMapper;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountLogRepository;
import com.drarenor.dap.middleware.cac.repository.RecordRepository;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.service.basic.DecreaseLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.DecreasePurchaseCountLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordActionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordApiCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordConditionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordModuleCrudService;
import com.drarenor.dap.middleware.cac.service.business.RecordService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.page.PageMethod;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton whose only state is the injected collaborators, so its methods keep no data
 * between calls.
 */
@Service
public class RecordServiceImpl implements RecordService {

    /**
     * Used for informational logs about skipped deleted actions and conditions, and for error logs
     * about inconsistent authorization or decrease data.
     */
    private static Logger logger = LoggerFactory.getLogger(RecordServiceImpl.class);

    /**
     * Remote service that supplies payment types for exports and goods code/name lookups for
     * reports.
     */
    @Autowired
    private GmcService gmcService;

    @Autowired
    private RecordCrudService recordCrudService;

    @Autowired
    private CustomerCrudService customerCrudService;

    @Autowired
    private RecordModuleCrudService recordModuleCrudService;

    @Autowired
    private RecordMapper recordMapper;

    /**
     * Supplies the test tenant ids that queryReport puts on the report request before the mapper
     * query.
     */
    @Autowired
    private IamService iamService;

    /**
     * Used only by sync, which loads every record that shares an order code.
     */
    @Autowired
    private RecordRepository recordRepository;

    /**
     * Loads an existing authorization log so addUserCountRecord can work out the usage delta, and
     * saves the new or updated log.
     */
    @Autowired
    private PurchaseCountLogRepository purchaseCountLogRepository;

    @Autowired
    private PurchaseCountLogMapper purchaseCountLogMapper;

    /**
     * Finds the overdrawn decrease logs that a recharge pays back first.
     */
    @Autowired
    private DecreaseLogMapper decreaseLogMapper;

    @Autowired
    private DecreaseLogCrudService decreaseLogCrudService;

    @Autowired
    private DecreasePurchaseCountLogCrudService decreasePurchaseCountLogCrudService;

    @Autowired
    private RecordActionCrudService recordActionCrudService;

    @Autowired
    private RecordConditionCrudService recordConditionCrudService;

    @Autowired
    private RecordApiCrudService recordApiCrudService;

    /**
     * Handles each purchase on its own and in list order by calling the single-purchase overload.
     * An empty list does nothing.
     */
    @Override
    public void addRecord(Operate operate, List<CloudPurchaseDTO> cloudPurchases) {
        for (CloudPurchaseDTO cloudPurchase : cloudPurchases) {
            addRecord(operate, cloudPurchase);
        }
    }

    @Override
    public void addRecord(Operate operate, CloudPurchaseDTO cloudPurchase) {
        // Only app, device and service products are recorded; any other product type returns
        // without writing anything.
        if (!GoodsCategoryEnum.isApp(cloudPurchase.getProductType())
                && !GoodsCategoryEnum.isDevice(cloudPurchase.getProductType())
                && !GoodsCategoryEnum.isService(cloudPurchase.getProductType())) {
            return;
        }
        Record record = getRecord(operate, cloudPurchase.getSourceId(), cloudPurchase);
        // The current authorization snapshot is optional; when it is absent, every current* field
        // on the record stays unset.
        if (null != cloudPurchase.getCurrentAuthInfo()) {
            PurchaseCountLogVO purchaseCountLogVO = cloudPurchase.getCurrentAuthInfo();
            record.setCurrentUseCount(purchaseCountLogVO.getTotalUsageBound());
            record.setCurrentUserCount(purchaseCountLogVO.getUserCountBound());
            record.setCurrentEffectiveDate(purchaseCountLogVO.getEffectiveDateTime());
            record.setCurrentExpiredDate(purchaseCountLogVO.getExpiredDateTime());
            // The enabled-module info is stored as a JSON string, not as separate rows.
            record.setCurrentModuleInfo(JsonUtils.objToJson(purchaseCountLogVO.getEnableModuleInfo()));
        }
        List<RecordModule> recordModules = new ArrayList<>();
        List<RecordAction> recordActions = new ArrayList<>();
        List<RecordCondition> recordConditions = new ArrayList<>();
        List<RecordApi> recordApis = new ArrayList<>();
        // Each module gets its own RecordModule, and getRecordDetails appends that module's
        // actions, conditions and APIs to the shared lists below.
        for (PurchaseModule module : cloudPurchase.getPurchaseModules()) {
            RecordModule recordModule = getRecordModule(record.getSid(), module);
            recordModules.add(recordModule);
            getRecordDetails(recordModule, module, cloudPurchase.getPurchaseActions(),
                    cloudPurchase.getPurchaseConditions(), cloudPurchase.getPurchaseApis(),
                    recordActions, recordConditions, recordApis);
        }
        // The parent record is inserted first, then each child level in order, so each row's
        // parent sid is already written when the child is inserted.
        recordCrudService.create(record);
        recordModuleCrudService.insertAll(recordModules);
        recordActionCrudService.insertAll(recordActions);
        recordConditionCrudService.insertAll(recordConditions);
        recordApiCrudService.insertAll(recordApis);
    }

    /**
     * Batch entry point: it indexes counts and modules by purchase id once, then records each
     * purchase. Actions, conditions and APIs are passed whole and are filtered per module later.
     */
    @Override
    public void addRecord(Operate operate, String sourceId, Customer customer,
                          List<Purchase> purchases, List<PurchaseCount> purchaseCounts,
                          List<PurchaseModule> purchaseModules, List<PurchaseAction> purchaseActions
            , List<PurchaseCondition> purchaseConditions, List<PurchaseApi> purchaseApis) {
        // If several counts share a purchase id, the first one is kept. For example, counts for
        // purchases A, A, B give {A: first A, B}.
        Map<String, PurchaseCount> purchaseCountMap = purchaseCounts.stream().
                collect(Collectors.toMap(PurchaseCount::getPurchaseId, a->a, (k1, k2) -> k1));
        // Purchases with no modules are absent from this map, and the getOrDefault below gives
        // them an empty list.
        Map<String, List<PurchaseModule>> purchaseModuleMap = purchaseModules.stream().
                collect(Collectors.groupingBy(PurchaseModule::getPurchaseId));
        for (Purchase purchase : purchases) {
            // A purchase with no matching count receives null, and setPurchaseCount then leaves
            // the payment and count fields unset.
            addRecord(operate, sourceId, purchase, purchaseCountMap.get(purchase.getId()),
                    purchaseModuleMap.getOrDefault(purchase.getId(), Collections.emptyList()),
                    purchaseActions, purchaseConditions, purchaseApis);
        }
    }

    /**
     * Raw-purchase path: only app products are recorded here, which is narrower than the three
     * categories the DTO path accepts. This path persists the record and its modules.
     */
    private void addRecord(Operate operate, String sourceId, Purchase purchase, PurchaseCount purchaseCount
            , List<PurchaseModule> purchaseModules, List<PurchaseAction> purchaseActions
            , List<PurchaseCondition> purchaseConditions, List<PurchaseApi> purchaseApis) {
        if (!GoodsCategoryEnum.isApp(purchase.getProductType())) {
            return;
        }
        // The caller's sourceId is used here, not a value taken from the purchase.
        Record record = getRecord(operate, sourceId, purchase);
        setPurchaseCount(record, purchaseCount);
        List<RecordModule> recordModules = new ArrayList<>();
        List<RecordAction> recordActions = new ArrayList<>();
        List<RecordCondition> recordConditions = new ArrayList<>();
        List<RecordApi> recordApis = new ArrayList<>();
        for (PurchaseModule module : purchaseModules) {
            RecordModule recordModule = getRecordModule(record.getSid(), module);
            recordModules.add(recordModule);
            getRecordDetails(recordModule, module, purchaseActions,
                    purchaseConditions, purchaseApis, recordActions, recordConditions, recordApis);
        }
        recordCrudService.create(record);
        recordModuleCrudService.insertAll(recordModules);
    }

    /**
     * Appends the records derived from one purchase module to the three output lists. Actions are
     * matched by module sid, conditions by action sid, and APIs by purchase id plus module id.
     */
    private void getRecordDetails(RecordModule recordModule, PurchaseModule module,
                                  List<PurchaseAction> purchaseActions, List<PurchaseCondition> purchaseConditions,
                                  List<PurchaseApi> purchaseApis,
                                  List<RecordAction> recordActions,
                                  List<RecordCondition> recordConditions,
                                  List<RecordApi> recordApis) {
        // A null or empty action list skips actions and conditions entirely, but APIs are still
        // processed below.
        if(!CollectionUtils.isEmpty(purchaseActions)) {
            purchaseActions.stream().filter(a->ObjectUtils.nullSafeEquals(a.getPurchaseModuleSid(), module.getSid()))
                    .forEach(a->{
                        // Boolean.TRUE.equals treats a null deleted flag as not deleted. A deleted
                        // action is only logged, and its conditions are never visited because they
                        // are only read inside the kept branch.
                        if(Boolean.TRUE.equals(a.isDeleted())) {
                            logger.info("删除模组{}下的作业：{}", module.getModuleId(), JsonUtils.objToJson(a));
                        }else {
                            RecordAction recordAction = new RecordAction();
                            // The new sid has to exist before the conditions are built, because
                            // each condition stores recordAction.getSid() as its parent link.
                            recordAction.setSid(SnowFlake.getInstance().newId());
                            recordAction.setRecordModuleSid(recordModule.getSid());
                            recordAction.setId(a.getId());
                            recordAction.setName(a.getName());
                            recordAction.setEffectiveDate(a.getEffectiveDateTime());
                            recordAction.setExpiredDate(a.getExpiredDateTime());
                            recordAction.setDeleted(a.isDeleted());
                            recordAction.setUri(a.getUri());
                            recordActions.add(recordAction);
                            if(!CollectionUtils.isEmpty(purchaseConditions)) {
                                // Only conditions whose purchaseActionSid equals this action's sid
                                // are copied, and deleted ones are logged and skipped in the same
                                // way as actions.
                                purchaseConditions.stream()
                                        .filter(c->ObjectUtils.nullSafeEquals(c.getPurchaseActionSid(), a.getSid()))
                                        .forEach(c->{
                                            if(Boolean.TRUE.equals(c.isDeleted())) {
                                                logger.info("删除模组{}下的作业{}下的condition:{}", module.getModuleId(), a.getId(), JsonUtils.objToJson(c));
                                            }else {
                                                RecordCondition recordCondition = new RecordCondition();
                                                recordCondition.setSid(SnowFlake.getInstance().newId());
                                                recordCondition.setRecordActionSid(recordAction.getSid());
                                                recordCondition.setId(c.getId());
                                                recordCondition.setName(c.getName());
                                                recordCondition.setEffectiveDate(c.getEffectiveDateTime());
                                                recordCondition.setExpiredDate(c.getExpiredDateTime());
                                                recordConditions.add(recordCondition);
                                            }
                                        });
                            }
                        }
                    });
        }
        if(!CollectionUtils.isEmpty(purchaseApis)) {
            // APIs are linked by purchase id and a case-insensitive module id match, so "crm"
            // matches "CRM". module.getModuleId() must be non-null, or equalsIgnoreCase throws.
            purchaseApis.stream().filter(a->ObjectUtils.nullSafeEquals(a.getPurchaseId(), module.getPurchaseId()) && module.getModuleId().equalsIgnoreCase(a.getModuleId()))
                    .forEach(a->{
                        RecordApi recordApi = new RecordApi();
                        recordApi.setRecordModuleSid(recordModule.getSid());
                        recordApi.setDisplayName(a.getDisplayName());
                        recordApi.setPath(a.getPath());
                        recordApi.setMethod(a.getMethod());
                        recordApi.setEffectiveDate(a.getEffectiveDateTime());
                        recordApi.setExpiredDate(a.getExpiredDateTime());
                        recordApis.add(recordApi);
                    });
        }


    }

    /**
     * Payment types are fetched once and handed to every row constructor. The containModule flag
     * decides whether rows come from module-level items or from record-level rows.
     */
    @Override
    public List<RecordExcel> exportRecord(RecordConditionCon body) {
        List<PaymentTypeVO> paymentTypes = gmcService.getPaymentType();
        List<RecordExcel> recordExcels = new ArrayList<>();
        if(body.getContainModule()){
            List<RecordModuleItemVO> recordItems =recordCrudService.findItemsByCond(body);
            for (RecordModuleItemVO record : recordItems) {
                recordExcels.add(new RecordExcel(record, paymentTypes));
            }
        } else {
            List<RecordVO> recordItems =recordCrudService.findByCond(body);
            for (RecordVO record : recordItems) {
                recordExcels.add(new RecordExcel(record, paymentTypes));
            }
        }

        return recordExcels;
    }

    /**
     * Raw purchases carry no source code, so an app record built here gets a null order code.
     */
    private Record getRecord(Operate operate, String sourceId, Purchase purchase) {
        return getRecordCore(operate, sourceId, purchase.getCustomerId(), purchase.getProductType(),
                purchase.getProductId(), purchase.getProductCode(), purchase.getProductName(),
                purchase.getEffectiveDateTime(), purchase.getExpiredDateTime(), null);
    }

    /**
     * Builds the core record, then overlays the DTO's payment, counts and notes. Remark falls back
     * to the source code when memo is empty. For example, memo "" with source code "SO1" gives
     * remark "SO1", and memo is always set to the source code.
     */
    private Record getRecord(Operate operate, String sourceId, CloudPurchaseDTO cloudPurchase) {
        Record record = getRecordCore(operate, sourceId, cloudPurchase.getCustomerId(), cloudPurchase.getProductType(),
                cloudPurchase.getProductId(), cloudPurchase.getProductCode(),
                cloudPurchase.getProductName(), cloudPurchase.getEffectiveDateTime(),
                cloudPurchase.getExpiredDateTime(), cloudPurchase.getSourceCode());
        record.setPaymentType(cloudPurchase.getPaymentType());
        record.setCustomunit(cloudPurchase.getCustomUnit());
        record.setUserCount(cloudPurchase.getTotalCount());
        record.setUseCount(cloudPurchase.getTotalUsage());
        record.setRemark(StringUtils.isEmpty(cloudPurchase.getMemo()) ? cloudPurchase.getSourceCode() : cloudPurchase.getMemo());
        record.setMemo(cloudPurchase.getSourceCode());
        record.setBatchCode(cloudPurchase.getBatchCode());
        return record;
    }

    /**
     * Shared record builder. The customer must exist, because customer.getId() is read without a
     * null check. The tenant id and name come from the customer row, not from the customerId
     * argument, and the tenant sid is fixed at 0.
     */
    private Record getRecordCore(Operate operate, String sourceId, String customerId, String productType,
            String productId, String productCode, String productName,
            LocalDateTime effectiveDateTime, LocalDateTime expiredDateTime, String sourceCode) {
        Customer customer = customerCrudService.findById(customerId);
        Record record = new Record();
        record.setSid(SnowFlake.getInstance().newId());
        record.setOperate(operate.name());
        // A purchase with no source id is stored under the literal "DirectAuthorization".
        record.setSourceId(sourceId == null ? "DirectAuthorization" : sourceId);
        record.setTenantSid(0L);
        record.setTenantId(customer.getId());
        record.setTenantName(customer.getName());
        record.setGoodsCategory(productType);
        // App goods keep a numeric goods sid and use the source code as the order code; other
        // categories store the product id as the order code. For example, productId "123" gives
        // goodsSid 123, while "abc" leaves the goods sid unset.
        if (GoodsCategoryEnum.isApp(record.getGoodsCategory())) {
            try {
                record.setGoodsSid(Long.parseLong(productId));
            } catch (NumberFormatException e) {
                // non-numeric product id: goods sid stays unset
            }
            record.setOrderCode(sourceCode);
        } else {
            record.setOrderCode(productId);
        }
        record.setGoodsCode(productCode);
        record.setGoodsName(productName);
        record.setEffectiveDate(effectiveDateTime);
        record.setExpiredDate(expiredDateTime);
        // The creator is stamped as "name(id)" only when a current user id is available; otherwise
        // createById stays unset.
        if (UserUtils.getUserId() != null) {
            record.setCreateById(String.format("%s(%s)", UserUtils.getUserName(), UserUtils.getUserId()));
        }
        return record;
    }

    /**
     * A null count leaves payment type, unit and both counts unset. Otherwise the bound values are
     * used as the record's totals.
     */
    private void setPurchaseCount(Record record, PurchaseCount purchaseCount) {
        if (purchaseCount == null) {
            return;
        }
        record.setPaymentType(purchaseCount.getPaymentType());
        record.setCustomunit(purchaseCount.getCustomUnit());
        record.setUserCount(purchaseCount.getTotalCountBound());
        record.setUseCount(purchaseCount.getTotalUsageBound());
    }

    /**
     * Gives the module a new sid so actions and APIs can reference it, and copies the purchase
     * module's id, name, usage bound and dates.
     */
    private RecordModule getRecordModule(long recordSid, PurchaseModule purchaseModule) {
        RecordModule recordModule = new RecordModule();
        recordModule.setSid(SnowFlake.getInstance().newId());
        recordModule.setRecordSid(recordSid);
        recordModule.setId(purchaseModule.getModuleId());
        recordModule.setName(purchaseModule.getModuleName());
        recordModule.setUseCount(purchaseModule.getTotalUsageBound());
        recordModule.setEffectiveDate(purchaseModule.getEffectiveDateTime());
        recordModule.setExpiredDate(purchaseModule.getExpiredDateTime());
        return recordModule;
    }

    /**
     * Paged report with goods names filled in. The test tenant ids are fetched before startPage,
     * so the PageHelper paging applies to the next query, findRecord4Report, and not to that
     * remote call. The request object passed in is modified.
     */
    @Override
    public List<RecordReportVO> queryReport(RecordReportRequestVO request) {
        //取得测试企业
        request.setTestTenantIds(iamService.getTestTenantIds());
        //分页
        PageMethod.startPage(request.getPageNum(), request.getPageSize());

        // Goods are looked up in one remote call using every goods code on the page.
        List<RecordReportVO> result = recordMapper.findRecord4Report(request);
        //去gmc中查询产品的名称和编码
        Map<String, GoodsVO> goods = gmcService.getGoodsByGoodsIds(
                result.stream().map(RecordReportVO::getGoodsCode).collect(Collectors.toList()));
        for (RecordReportVO app : result) {
            // Rows whose goods code is not found get the values of a blank GoodsVO instead of
            // failing.
            GoodsVO goodsVO = Optional.ofNullable(goods.get(app.getGoodsCode())).orElse(new GoodsVO());
            app.setProductCode(goodsVO.getProductCode());
            app.setProductName(goodsVO.getProductName());
        }
        return result;
    }

    /**
     * Passes the request straight to the mapper, with no paging set up here and no goods
     * enrichment.
     */
    @Override
    public List<RecordReportVO> queryRelateCodeReport(PreOrderRelateCodeVO request) {
        return recordMapper.findRelateCode(request);
    }

    /**
     * Copies the remark onto every record with the given order code; when none match, nothing
     * changes. No save call follows, so writing the new remark back rests on the loaded entities
     * being tracked inside this transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void sync(RecordSyncVO body) {
        List<Record> byOrderCode = recordRepository.findByOrderCode(body.getOrderCode());
        if(!CollectionUtils.isEmpty(byOrderCode)) {
            byOrderCode.forEach(a->a.setRemark(body.getRemark()));
        }
    }

    /**
     * Stores one authorization log for a resource purchase, and applies any recharge to an
     * overdraft first. Non-resource products, or purchases with no current auth info, are skipped.
     */
    @Override
    public void addUserCountRecord(CloudPurchaseDTO cloudPurchaseDTO) {
        if(!GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(cloudPurchaseDTO.getProductType())
                || null == cloudPurchaseDTO.getCurrentAuthInfo()){
            return;
        }

        PurchaseCountLog purchaseCountLog = new PurchaseCountLog();
        BeanUtils.copyProperties(cloudPurchaseDTO.getCurrentAuthInfo(), purchaseCountLog);
        // A positive purchaseCountSid means an update of that log. A null sid becomes 0 and is
        // treated as a new log.
        purchaseCountLog.setSid(
                null == cloudPurchaseDTO.getCurrentAuthInfo().getPurchaseCountSid() ? 0 :
                        cloudPurchaseDTO.getCurrentAuthInfo().getPurchaseCountSid());
        // For a new log, all of the bound counts as added usage.
        Integer addUsage = purchaseCountLog.getTotalUsageBound();
        if(purchaseCountLog.getSid()>0) {
            Optional<PurchaseCountLog> existed = purchaseCountLogRepository.findById(purchaseCountLog.getSid());
            if(existed.isPresent()) {
                // For an update, only the increase counts as added usage. For example, an existing
                // bound of 100 and a new bound of 150 give addUsage 50. If the existing log is
                // missing, the error is logged, the full bound is used, and the row is still
                // treated as an update.
                addUsage = purchaseCountLog.getTotalUsageBound() - existed.get().getTotalUsageBound();
            }else {
                logger.error("授权明细资料{}不存在", purchaseCountLog.getSid());
            }
            EntityUtils.setModifyFields(purchaseCountLog);
        }else {
            purchaseCountLog.setSid(SnowFlake.getInstance().newId());
            EntityUtils.setCreateFields(purchaseCountLog);
        }
        //若为充值 查询定向扣减表是否存在该企业
        if(addUsage > 0) {
            List<DecreaseLog> decreaseLogs =
                    decreaseLogMapper.findOverUsedDecreaseLog(
                            cloudPurchaseDTO.getCustomerId(),
                            cloudPurchaseDTO.getProductCode()
                    );
            if(!CollectionUtils.isEmpty(decreaseLogs)) {
                // More than one overdrawn decrease log is logged as an error, and only the first
                // one is used.
                if(decreaseLogs.size() > 1) {
                    logger.error("存在异常的扣减数据:{}", JsonUtils.objToJson(decreaseLogs));
                }
                DecreaseLog decreaseLog = decreaseLogs.get(0);
                Integer decreaseCount;
                // The payback is capped by both amounts. With overdraft 30 and addUsage 50, 30 is
                // repaid and the overdraft becomes 0; with overdraft 80, 50 is repaid and the
                // overdraft becomes 30.
                if(addUsage >= decreaseLog.getOverdraftUsage()) {
                    decreaseCount = decreaseLog.getOverdraftUsage();
                    decreaseLog.setOverdraftUsage(0);
                }else {
                    decreaseCount = addUsage;
                    decreaseLog.setOverdraftUsage(decreaseLog.getOverdraftUsage() - addUsage);
                }
                //若定向扣减也存在
                //扣减扣减数量
                decreaseLogCrudService.update(decreaseLog);
                //插入扣减明细
                DecreasePurchaseCountLog decreasePurchaseCountLog = new DecreasePurchaseCountLog();
                // The detail row links the decrease log to this authorization log and stores the
                // amount repaid, so the payback can be traced.
                decreasePurchaseCountLog.setDecreaseLogSid(decreaseLog.getSid());
                decreasePurchaseCountLog.setPurchaseCountLogSid(purchaseCountLog.getSid());
                decreasePurchaseCountLog.setChargeType(purchaseCountLog.getChargeType());
                decreasePurchaseCountLog.setTotalUsageBound(decreaseCount);
                decreasePurchaseCountLogCrudService.create(decreasePurchaseCountLog);
                //调整授权明细的剩余数量
                purchaseCountLog.setRemainUsageBound(purchaseCountLog.getRemainUsageBound() - decreaseCount);
            }
        }
        //保存授权明细
        purchaseCountLogRepository.save(purchaseCountLog);
    }

    @Override
    public List<RecordReportVO> getDetailRecords(RecordConditionCon body) {
        // Paging is passed to the mapper as explicit arguments instead of through startPage.
        List<RecordReportVO> details = purchaseCountLogMapper.findCurrentDetailsByPage(body,
                body.getPageNum(), body.getPageSize(), body.getOrderBy());
        // Each row runs its own changeModuleInfo step before the list is returned.
        details.forEach(d -> d.changeModuleInfo());
        return details;
    }

    /**
     * Returns the first log the mapper finds for the order code and category, or null when there
     * is none; which row is first depends on the mapper query's order.
     */
    @Override
    public PurchaseCountLogVO getPurchaseCountLog(String orderCode, Integer category) {
        List<PurchaseCountLogVO> details = purchaseCountLogMapper.findBySourceCode(orderCode, category);
        if(!CollectionUtils.isEmpty(details)) {
            return details.get(0);
        }
        return null;
    }
}
