/*
 * Keeps tenant goods authorizations in step with purchase requests: it inserts or overwrites
 * authorizations, extends buffer periods, edits single or batched authorizations, copies
 * authorizations to other tenants or apps, voids them, and answers whether a tenant, user or
 * module may use a product. Reads go through authorizeQueryService, which returns CloudPurchaseDTO
 * aggregates holding modules, actions, conditions and apis; writes go back through
 * authorizeRegistrarService insert, update or batchUpdate. paymentTypeContext fills in
 * payment-type-specific fields and decides validity, while userCountService and the
 * user-in-counting records manage licensed users. copyTenantAuth skips the registrar: it builds
 * entity rows directly, links children to parents through freshly generated ids and sids, then
 * inserts each table in bulk. The class holds no mutable state of its own, only injected
 * collaborators.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.constant.CacConstants;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.AddBundleChildVO;
import com.drarenor.dap.middleware.cac.domain.AuthCompareResultVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationApiVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.CopyTenantAuthVO;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.CustomAttributeWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.ModuleAuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteCheckResult;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseActionVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseConditionVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseUserCountInfoVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseParameterVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.NoAuthType;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsAuthDO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.cac.domain.remote.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.cac.domain.remote.UserInTenantVO;
import com.drarenor.dap.middleware.cac.domain.request.UpdateBufferPeriodRequest;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.mapper.PurchaseActionMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.repository.CustomerRepository;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseActionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseApiCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseConditionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseModuleCrudService;
import com.drarenor.dap.middleware.cac.service.basic.UserInCountingCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeArchiveService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.service.business.RecordService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.service.paymenttype.PaymentTypeContext;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.cac.support.remote.LmcService;
import com.drarenor.dap.middleware.cac.support.remote.MailService;
import com.drarenor.dap.middleware.cac.support.remote.OmcService;
import com.drarenor.dap.middleware.cac.util.BatchCodeUtil;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 授权相关封装api
 *
 */
@Service
public class AuthorizeArchiveServiceImpl implements AuthorizeArchiveService {
    private static final Logger logger = LoggerFactory.getLogger(AuthorizeArchiveServiceImpl.class);
    /**
     * Used only by appAuthChangeLogs to turn the before and after AuthorizationVO snapshots into
     * maps for the comparison log.
     */
    private static final ObjectMapper OBJECT_MAPPER = JsonUtils.createObjectMapper();
    @Autowired
    private IamService iamService;
    @Autowired
    private MailService mailService;
    @Autowired
    private PurchaseMapper purchaseMapper;
    @Autowired
    private CustomerCrudService customerCrudService;
    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private UserCountService userCountService;
    /**
     * Holds the payment-type rules: it fills fields on new or updated authorizations, and it
     * judges authorization validity, module validity and whether a void request matches.
     */
    @Autowired
    private PaymentTypeContext paymentTypeContext;
    @Autowired
    private PurchaseCountMapper purchaseCountMapper;
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    /**
     * Source of the CloudPurchaseDTO and AuthorizationVO reads. Each DTO carries the purchase with
     * its nested modules, actions, conditions and apis.
     */
    @Autowired
    private AuthorizeQueryService authorizeQueryService;
    /**
     * Write side for CloudPurchaseDTO aggregates. Every authorization change in this class goes
     * through it, except copyTenantAuth.
     */
    @Autowired
    private AuthorizeRegistrarService authorizeRegistrarService;
    @Autowired
    private PurchaseModuleCrudService purchaseModuleCrudService;
    @Autowired
    private UserInCountingCrudService userInCountingCrudService;
    @Autowired
    private LmcService lmcService;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private RecordService recordService;
    @Autowired
    private OmcService omcService;
    @Autowired
    private CustomerRepository customerRepository;
    /**
     * saveAuthorization reads getCloud() from here. When it equals 0, a payment type change on an
     * existing app authorization is rejected instead of applied.
     */
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private PurchaseActionMapper purchaseActionMapper;
    @Autowired
    private PurchaseActionCrudService purchaseActionCrudService;
    @Autowired
    private PurchaseConditionCrudService purchaseConditionCrudService;
    @Autowired
    private PurchaseApiCrudService purchaseApiCrudService;

    /**
     * The caller's updateTenantAuth flag decides whether an existing app authorization is
     * overwritten from the request. When false, existing app authorizations only get their users
     * added, and missing ones are still inserted.
     */
    @Override
    public void purchaseAuthorization(TenantPurchaseVO info) {
        saveAuthorization(info, info.getUpdateTenantAuth());
    }

    /**
     * Forces the non-overwrite path, so existing app authorizations only receive users. Goods that
     * have no authorization yet are still inserted.
     */
    @Override
    public void purchaseAuthorizationWithCountUser(TenantPurchaseVO info) {
        saveAuthorization(info, false);
    }

    /**
     * Runs in one transaction, so the app, bundle and platform updates all roll back together if
     * any step throws.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateAuthorizationsBufferPeriod(UpdateBufferPeriodRequest body) {
        // Loads the current app authorization, then builds the AuthorizationVO before any setter
        // runs, so the change log at the end has the pre-change side to compare against.
        CloudPurchaseDTO originAuth = authorizeQueryService.getCloudPurchase(body.getTenantId(), body.getProductCode());
        AuthorizationVO originAuthVO = new AuthorizationVO(originAuth);
        // 授权不存在、非应用类商品、授权已处于缓冲期时直接抛异常
        checkAuth(body, originAuth);
        // The new app expiry is the old expiry plus the requested days, pushed to the end of that
        // day. For example, an expiry at 10:30 with 7 days becomes 23:59:59 seven days later.
        LocalDateTime calcExpiredDateTime = calcDate(originAuth.getExpiredDateTime(), body.getAuthorizationDays());
        // 应用授权及指定模组的模组、动作、Api授权均延长缓冲期
        originAuth.setBufferPeriod(true);
        originAuth.setExpiredDateTime(calcExpiredDateTime);
        originAuth.setMemo(I18nCode.EXPIRATION_SYSTEM_BUFFER_EXTENSION.getMessage());
        // Collects the module ids named in the request. An empty set makes calcModuleDate extend
        // every module of the app.
        Set<String> newModuleIds = body.getModules().stream().map(UpdateBufferPeriodRequest.Module::getId).collect(Collectors.toSet());
        // Passing null as the fixed date tells calcModuleDate to add the days to each module's own
        // expiry rather than stamping one shared date.
        calcModuleDate(originAuth.getModules(), null, body.getAuthorizationDays(), newModuleIds);
        authorizeRegistrarService.update(originAuth);
        // 捆绑商品授权到期日早于新到期日时同步延长
        if (StringUtils.hasLength(originAuth.getBundleCode())) {
            // The bundle authorization is reloaded and is only touched when its expiry is earlier
            // than the app's new expiry (see calcGoodsDate). A missing bundle authorization is
            // skipped.
            CloudPurchaseDTO bundleAuth = authorizeQueryService.getCloudPurchase(body.getTenantId(),
                    originAuth.getBundleCode());
            if (bundleAuth != null) {
                calcGoodsDate(bundleAuth, calcExpiredDateTime);
            }
        }
        // 平台子商品授权到期日早于新到期日时同步延长
        List<MarketingConfigDetailVO> platforms = gmcService.getPlatFormGoodsInfo(body.getTenantId(), body.getProductCode());
        if (!CollectionUtils.isEmpty(platforms)) {
            List<String> platformCodes = platforms.stream().map(MarketingConfigDetailVO::getAttachedGoodsCode).collect(Collectors.toList());
            List<CloudPurchaseDTO> platformAuths = authorizeQueryService.getCloudPurchase(body.getTenantId(), platformCodes);
            platformAuths.forEach(platFormAuth -> calcGoodsDate(platFormAuth, calcExpiredDateTime));
        }
        // 记录当前行为 - 授权缓冲期延长
        appAuthChangeLogs(originAuthVO);
    }

    /**
     * Adds the days, then sets the time to LocalTime.MAX and zeroes the nanoseconds, so the result
     * is always 23:59:59 on the target day. The origin must not be null.
     */
    private LocalDateTime calcDate(LocalDateTime origin, int authorizationDays) {
        return origin.plusDays(authorizationDays).with(LocalTime.MAX).withNano(0);
    }

    /**
     * 计算商品级别授权日期
     *
     * @param authInfo 授权信息
     */
    private void calcGoodsDate(CloudPurchaseDTO authInfo, LocalDateTime calcExpiredDateTime) {
        // Only lengthens an authorization; an equal or later expiry leaves the goods and its
        // modules untouched. Modules get the fixed date with zero days and an empty id set, so
        // every module is stamped with the same expiry.
        if (calcExpiredDateTime.isAfter(authInfo.getExpiredDateTime())) {
            authInfo.setExpiredDateTime(calcExpiredDateTime);
            authInfo.setMemo(I18nCode.EXPIRATION_SYSTEM_BUFFER_EXTENSION.getMessage());
            calcModuleDate(authInfo.getModules(), calcExpiredDateTime, 0, new HashSet<>());
            authorizeRegistrarService.update(authInfo);
        }
    }

    /**
     * 计算模组及动作，api授权到期日
     *
     * @param modules               模组
     * @param calcExpiredDateTime   缓冲期到期日
     * @param authorizationDays     缓冲期天数
     * @param newModuleIds          指定的模组id
     */
    private void calcModuleDate(List<EnabledModuleDTO> modules, LocalDateTime calcExpiredDateTime, int authorizationDays, Set<String> newModuleIds) {
        // Works in one of two modes, chosen by calcExpiredDateTime: when it is null, each module's
        // own expiry is shifted by authorizationDays; otherwise every processed module gets the
        // given date. Actions and apis follow the same mode.
        for (EnabledModuleDTO module : modules) {
            // 指定了模组时仅处理指定的模组
            if (!newModuleIds.isEmpty() && !newModuleIds.contains(module.getId())) {
                continue;
            }
            module.setExpiredTime(calcExpiredDateTime == null
                    ? calcDate(module.getExpiredTime(), authorizationDays)
                    : calcExpiredDateTime);
            List<AuthorizationActionVO> actions = module.getActions();
            // Apis are handled at module level, together with that module's top-level actions.
            calcActionDate(actions, module.getApis(), calcExpiredDateTime, authorizationDays);
            module.setActions(actions);
        }
    }

    /**
     * 计算动作及api到期日
     *
     * @param actions               actions
     * @param apis                  apis
     * @param calcExpiredDateTime   缓冲期到期日
     * @param authorizationDays     缓冲期天数
     */
    private void calcActionDate(List<AuthorizationActionVO> actions, List<AuthorizationApiVO> apis, LocalDateTime calcExpiredDateTime, int authorizationDays) {
        // Walks the action tree depth-first. Each action's own expiry is set before its children
        // and conditions, which copy the value just set.
        for (AuthorizationActionVO action : actions) {
            action.setExpiredTime(calcExpiredDateTime == null
                    ? calcDate(action.getExpiredTime(), authorizationDays)
                    : calcExpiredDateTime);
            // 递归处理动作到期日
            if (!action.getActions().isEmpty()) {
                // Nested actions get null for apis, because apis hang only off the module and must
                // not be shifted twice.
                calcActionDate(action.getActions(), null, calcExpiredDateTime, authorizationDays);
            }
            // 条件到期日与动作保持一致
            if (!CollectionUtils.isEmpty(action.getCondition())) {
                // Conditions carry no expiry rule of their own; they take the parent action's
                // freshly set expiry.
                action.getCondition().forEach(c -> c.setExpiredTime(action.getExpiredTime()));
            }
        }
        // Apis are shifted or stamped in the same mode as the actions. A null or empty api list is
        // skipped.
        if (!CollectionUtils.isEmpty(apis)) {
            apis.forEach(a -> a.setExpiredTime(calcExpiredDateTime == null
                    ? calcDate(a.getExpiredTime(), authorizationDays)
                    : calcExpiredDateTime));
        }
    }

    /**
     * 保存授权
     *
     * @param info   授权信息
     * @param update true 代表更新 否则是叠加
     */
    private void saveAuthorization(TenantPurchaseVO info, boolean update) {
        // The customer row is created on first purchase, so later lookups by tenant id find it.
        if (!customerCrudService.existsById(info.getTenantId())) {
            customerCrudService.create(new Customer(info.getTenantId(), info.getTenantName()));
        }
        // A single query fetches existing authorizations for every requested goods code. If codes
        // repeat, the toMap merge keeps the first DTO per product code.
        List<CloudPurchaseDTO> purchases = authorizeQueryService.getCloudPurchase(info.getTenantId(),
                info.getAuthorizations().stream().map(PurchaseVO::getCode).collect(Collectors.toList()));
        Map<String, CloudPurchaseDTO> purchaseMap = purchases.stream()
                .collect(Collectors.toMap(CloudPurchaseDTO::getProductCode, a -> a, (k1, k2) -> k1));
        for (PurchaseVO domainAuth : info.getAuthorizations()) {
            CloudPurchaseDTO entityAuth = purchaseMap.get(domainAuth.getCode());
            // Only goods that already exist and whose request category is an app take the update
            // path. Any other goods, including an existing non-app one, go to the insert branch.
            if (entityAuth != null && GoodsCategoryEnum.isApp(domainAuth.getCategoryId())) {
                // 更新授权
                if (entityAuth.getPaymentType() != domainAuth.getPaymentType()) {
                    if (Objects.equals(0, envProperties.getCloud())) {
                        throw new IllegalArgumentException(I18nError.ERROR_10005.getErrorMessage());
                    }
                    // 更新授权类型
                    entityAuth.setPaymentType(domainAuth.getPaymentType());
                }
                // 覆盖更新授权信息
                if (update) {
                    // A request without an effective time is treated as taking effect now.
                    domainAuth.setEffectiveTime(domainAuth.getEffectiveTime() == null ? LocalDateTime.now() :
                            domainAuth.getEffectiveTime());
                    // The stored start date moves only when the new start falls after the current
                    // expiry, such as renewing after a lapse. Otherwise the original start stays.
                    if (domainAuth.getEffectiveTime() != null && entityAuth.getExpiredDateTime() != null && domainAuth.getEffectiveTime().isAfter(entityAuth.getExpiredDateTime())) {
                        entityAuth.setEffectiveDateTime(domainAuth.getEffectiveTime());
                    }
                    entityAuth.setSourceId(domainAuth.getSourceId());
                    entityAuth.setSourceCode(domainAuth.getSourceCode());
                    entityAuth.setMemo(domainAuth.getMemo());
                    entityAuth.setCustomattributes(domainAuth.getCustomattributes());
                    entityAuth.setBundleCode(domainAuth.getBundleCode());
                    entityAuth.setBundleName(domainAuth.getBundleName());

                    // Delegates the payment-type-specific fields, such as counts or usage, to the
                    // strategy matching the authorization.
                    paymentTypeContext.decideUpdatePaymentType(entityAuth, domainAuth);
                    // 更新缓冲期
                    Optional.ofNullable(domainAuth.getBufferPeriod()).ifPresent(entityAuth::setBufferPeriod);
                    entityAuth.setExpireNotice(domainAuth.getExpireNotice());
                    entityAuth.setBatchCode(info.getBatchCode());
                    entityAuth.setCustomUnit(domainAuth.getCustomUnit());
                    entityAuth.setResourceCategory(domainAuth.getResourceCategory());
                    // 用量授权会同时添加容量
                    if (Objects.nonNull(entityAuth.getRemainUsageCapacity())) {
                        long remainUsageCapacity = entityAuth.getRemainUsageCapacity() + domainAuth.getTotalUsage() * CacConstants.GB;
                        entityAuth.setRemainUsageCapacity(remainUsageCapacity);
                    }
                    authorizeRegistrarService.update(entityAuth);
                    // 捆绑商品处理
                    processBundle(info, domainAuth, entityAuth);
                }
                // Users are added on both paths: after an overwrite, and when the update flag is
                // false.
                addAuthUser(info, domainAuth.getCode());
            } else {
                // 新增
                if (!GoodsCategoryEnum.isApp(domainAuth.getCategoryId()) && !GoodsCategoryEnum.isDevice(domainAuth.getCategoryId())) {
                    // Goods that are neither app nor device are stored as NoControl, whatever
                    // payment type the request carried.
                    domainAuth.setPaymentType(PaymentType.NoControl.ordinal());
                }
                CloudPurchaseDTO cloudPurchaseDTO = new CloudPurchaseDTO(info, domainAuth, purchases.size() + 1);
                paymentTypeContext.decidePaymentType(cloudPurchaseDTO, domainAuth);
                // Inserts first, then attaches users and bundle users. entityAuth can be non-null
                // here when an existing non-app goods is re-sent, which affects processBundle.
                authorizeRegistrarService.insert(cloudPurchaseDTO);
                addAuthUser(info, domainAuth.getCode());
                // 捆绑商品处理
                processBundle(info, domainAuth, entityAuth);
            }
        }
    }

    /**
     * 捆绑商品处理
     */
    private void processBundle(TenantPurchaseVO info, PurchaseVO domainAuth, CloudPurchaseDTO entityAuth) {
        // Runs only when the request names a bundle. The goods' licensed users are then replaced
        // with the bundle's users, so a bundle child mirrors its parent's user list.
        String tenantId = info.getTenantId();
        if (StringUtils.hasLength(domainAuth.getBundleCode())) {
            // 已有授权且捆绑商品编码一致时，删除该商品原有的授权用户
            if (entityAuth != null && ObjectUtils.nullSafeEquals(entityAuth.getBundleCode(), domainAuth.getBundleCode())) {
                Purchase oldPurchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, domainAuth.getCode());
                if (oldPurchase != null) {
                    List<UserInCounting> userInCountings = userInCountingCrudService.findByPurchaseId(oldPurchase.getId());
                    List<String> userIds = userInCountings.stream().map(UserInCounting::getUserId).collect(Collectors.toList());
                    userCountService.removeUserBatch(tenantId, domainAuth.getCode(), userIds);
                    lmcService.saveCleanUser(oldPurchase, userInCountings, info.getTenantId(), "以前不是闭环子商品，变成闭环子商品，要删除旧授权用户");
                }
            }
            // 添加捆绑商品的用户
            Purchase bundlePurchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, domainAuth.getBundleCode());
            // 捆绑商品如果没授权则 bundlePurchase 会为空 添加失败
            if (bundlePurchase != null) {
                List<UserInCounting> userInCountings = userInCountingCrudService.findByPurchaseId(bundlePurchase.getId());
                List<String> userIds = userInCountings.stream().map(UserInCounting::getUserId).collect(Collectors.toList());
                userCountService.addUserOverwrite(tenantId, domainAuth.getCode(), userIds);
            }
        }
    }

    /**
     * addAuthUser
     *
     * @param authInfo 授权信息
     */
    private CountResultVO addAuthUser(TenantPurchaseVO authInfo, String goodsCode) {
        // A single userId is added only when it is non-empty and the authUser flag is set.
        // Otherwise a non-empty userIds list overwrites the goods' users. A seat-count failure is
        // logged with total and current counts, not thrown. Callers in this class ignore the
        // return value.
        if (StringUtils.isNotEmpty(authInfo.getUserId()) && authInfo.isAuthUser()) {
            CountResultVO countResultVO = userCountService.addUser(authInfo.getTenantId(), goodsCode, authInfo.getUserId());
            if (!countResultVO.getSuccess()) {
                logger.error(String.format("授权用户失败，总U数%s，当前U数%s", countResultVO.getTotalCount(), countResultVO.getCurrentCount()));
            }
        } else if (!CollectionUtils.isEmpty(authInfo.getUserIds())) {
            CountResultVO countResult = userCountService.addUserOverwrite(authInfo.getTenantId(), goodsCode, authInfo.getUserIds());
            if (!countResult.getSuccess()) {
                logger.error(String.format("授权用户失败，总U数%s，当前U数%s", countResult.getTotalCount(), countResult.getCurrentCount()));
            }
        }
        return new CountResultVO(false, 0, 0);
    }

    /**
     * calculateAuthorization
     *
     * @param info info
     */
    @Override
    public List<CloudPurchaseDTO> calculateAuthorization(TenantPurchaseVO info) {
        // Computes what saveAuthorization would produce without persisting anything. An unknown
        // tenant yields an empty list, and each requested authorization yields exactly one DTO.
        List<CloudPurchaseDTO> results = new ArrayList<>();
        if (customerCrudService.existsById(info.getTenantId())) {
            List<CloudPurchaseDTO> purchases = authorizeQueryService.getCloudPurchase(info.getTenantId());
            info.getAuthorizations().forEach(authorizationVO -> {
                // Each requested code is matched by a linear scan over all of the tenant's
                // authorizations.
                CloudPurchaseDTO existed = purchases.stream()
                        .filter(p -> p.getProductCode().equals(authorizationVO.getCode()))
                        .findFirst().orElse(null);
                if (existed != null) {
                    // Unlike saveAuthorization, a payment type mismatch is always rejected here,
                    // with no environment check.
                    if (existed.getPaymentType() != authorizationVO.getPaymentType()) {
                        // 当前授权与修改后的不一致无法添加
                        throw new IllegalArgumentException(I18nError.ERROR_10005.getErrorMessage());
                    }
                    // 编辑
                    paymentTypeContext.decideUpdatePaymentType(existed, authorizationVO);
                } else {
                    // 新增
                    existed = new CloudPurchaseDTO(info, authorizationVO, purchases.size() + 1);
                    // Here every non-app category, devices included, is forced to NoControl on
                    // both the request and the DTO before paymentTypeContext fills the rest.
                    if (!GoodsCategoryEnum.isApp(authorizationVO.getCategoryId())) {
                        authorizationVO.setPaymentType(PaymentType.NoControl.ordinal());
                        existed.setPaymentType(PaymentType.NoControl.ordinal());
                    }
                    paymentTypeContext.decidePaymentType(existed, authorizationVO);
                }
                // 结果集整合
                results.add(existed);
            });
        }
        return results;
    }

    /**
     * updatePurchaseAuthorization
     *
     * @param editParamVO editParamVO
     */
    @Override
    public void updatePurchaseAuthorization(EditParamVO editParamVO) {
        // A missing authorization is ignored silently; no exception and no mail.
        CloudPurchaseDTO existed = authorizeQueryService.getCloudPurchase(editParamVO.getTenantId(), editParamVO.getProductCode());
        if (existed == null) {
            return;
        }
        // The edit may not switch payment type; a mismatch stops before anything is written.
        if (existed.getPaymentType() != editParamVO.getPaymentType()) {
            // 当前授权与修改后的不一致无法添加
            throw new IllegalArgumentException(I18nError.ERROR_10005.getErrorMessage());
        }
        // The old expiry is captured before decideUpdatePaymentType may change it, so the mail can
        // show the previous date.
        LocalDateTime newEffectiveTime = editParamVO.getEffectiveTime();
        LocalDateTime oldExpiredTime = existed.getExpiredDateTime();
        if (newEffectiveTime != null && oldExpiredTime != null && newEffectiveTime.isAfter(oldExpiredTime)) {
            logger.info("saveAuthorization existed.getExpiredDateTime():{}, authorizationVO.getEffectiveTime():{}", oldExpiredTime, newEffectiveTime);
            existed.setEffectiveDateTime(editParamVO.getEffectiveTime());
        }
        paymentTypeContext.decideUpdatePaymentType(existed, editParamVO);
        Optional.ofNullable(editParamVO.getBufferPeriod()).ifPresent(existed::setBufferPeriod);
        existed.setMemo(editParamVO.getMemo());
        existed.setSourceId(editParamVO.getSourceId());
        existed.setSourceCode(editParamVO.getSourceCode());
        existed.setExpireNotice(editParamVO.getExpireNotice());
        existed.setBatchCode(editParamVO.getBatchCode());
        // Custom attributes are stored as JSON. An empty or null map leaves the stored attributes
        // as they were.
        if (!CollectionUtils.isEmpty(editParamVO.getCustomAttributes())) {
            existed.setCustomattributes(JsonUtils.objToJson(editParamVO.getCustomAttributes()));
        }
        authorizeRegistrarService.update(existed);
        // Mail goes out when the edit targets the current tenant or extra email addresses are
        // listed. It is sent after the update has been made.
        if (editParamVO.getCurrentTenant() || !editParamVO.getEmails().isEmpty()) {
            mailService.sendChangeAuthorizationExpiredTime(existed.getProductName(), oldExpiredTime, existed.getModules(), editParamVO);
        }
    }

    /**
     * batchUpdatePurchaseAuthorization
     *
     * @param tenantPurchaseInfo tenantPurchaseInfo
     */
    @Override
    public void batchUpdatePurchaseAuthorization(TenantPurchaseParameterVO tenantPurchaseInfo) {
        // Applies one module set to the same app for many tenants. Tenants are filtered first, and
        // all writes happen in one batchUpdate after the loop.
        List<String> tenantIds = tenantPurchaseInfo.getTenantIds();
        List<AuthorizationModuleVO> modules = tenantPurchaseInfo.getModules();
        // Both the module list and the tenant list must be non-empty, otherwise ERROR_10024 is
        // thrown.
        if (modules.size() == 0 || tenantIds.size() == 0) {
            throw new IllegalArgumentException(I18nError.ERROR_10024.getErrorMessage());
        }
        List<CloudPurchaseDTO> cloudPurchases = new ArrayList<>();
        for (String tenantId : tenantIds) {
            CloudPurchaseDTO existed = authorizeQueryService.getCloudPurchase(tenantId, tenantPurchaseInfo.getAppId());
            if (existed != null) {
                // 如果指定了strategy，只对于匹配strategy的做操作
                if (StringUtils.hasLength(tenantPurchaseInfo.getStrategySid()) && !tenantPurchaseInfo.getStrategySid().equals(existed.getStrategyId())) {
                    continue;
                } else if (tenantPurchaseInfo.isExcludeExpiredTenant() && existed.getExpiredDateTime().isBefore(LocalDateTime.now())) {
                    continue;
                }
                // One tenant with a different payment type aborts the whole batch. Because writes
                // come after the loop, no tenant has been updated yet at that point.
                if (existed.getPaymentType() != tenantPurchaseInfo.getPaymentType()) {
                    // 当前授权与修改后的不一致无法添加
                    throw new IllegalArgumentException(I18nError.ERROR_10005.getErrorMessage());
                }
                // A new list per tenant, so the shared request list object is not the one handed
                // to each decideUpdatePaymentType call.
                List<AuthorizationModuleVO> newModules = new ArrayList<>(modules);
                paymentTypeContext.decideUpdatePaymentType(existed, newModules);
                // 数据集整合
                if (!existed.getModules().isEmpty()) {
                    existed.setSourceId(tenantPurchaseInfo.getSourceId());
                    existed.setSourceCode(tenantPurchaseInfo.getSourceCode());
                    cloudPurchases.add(existed);
                }
            }
        }
        if (!cloudPurchases.isEmpty()) {
            // 批量更新授权数据
            authorizeRegistrarService.batchUpdate(cloudPurchases, tenantPurchaseInfo.getEmailSend());
            // 添加操作记录
            recordService.addRecord(Operate.Update, cloudPurchases);
        }
    }

    @Override
    public PageSerializable<AuthorizationVO> getAuthorizationByPage(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy, boolean enableDataPolicy) {
        return authorizeQueryService.getAuthorizations(searchParamVO, pageNum, pageSize, orderBy, enableDataPolicy);
    }

    /**
     * 获取产品的授权列表
     *
     * @param customerId 租户id
     * @param appIds     产品的编码列表
     * @return 产品的授权列表
     */
    private List<CloudPurchaseDTO> queryCloudPurchaseList(String customerId, List<String> appIds) {
        // 获取租户授权的产品
        if (!customerCrudService.existsById(customerId)) {
            return new ArrayList<>();
        }
        return authorizeQueryService.getCloudPurchase(customerId, appIds);
    }

    /**
     * 获取产品授权的模组
     *
     * @param tenantId 租户ID
     * @param goodsCode 商品编码
     * @return AuthorizationModuleVO
     */
    @Override
    public AuthorizationModuleWithPurchaseVO getAuthorizationModule(String tenantId, String goodsCode) {
        // 获取授权数据
        AuthorizationVO authorization = authorizeQueryService.getAuthorization(tenantId, goodsCode);
        // 转换传输过程所需属性名字
        if (authorization == null) {
            // No authorization yields null rather than an empty VO.
            return null;
        }
        return new AuthorizationModuleWithPurchaseVO(authorization);
    }

    /**
     * 根据租户id和商品编码获取该商品授权自定义属性
     *
     * @param customerId  租户ID
     * @param productCode 商品编码
     * @return CustomAttributeWithPurchaseVO
     */
    @Override
    public CustomAttributeWithPurchaseVO getAuthorizationCustomAttribute(String customerId, String productCode) {
        // The purchase row is looked up directly, not through the query service. The count row is
        // fetched by purchase id and passed as found.
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(customerId, productCode);
        if (purchase == null) {
            return null;
        }
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        return new CustomAttributeWithPurchaseVO(purchase, purchaseCount);

    }

    /**
     * 检查租户下的用户是否有该商品授权
     *
     * @param customerId   租户ID
     * @param productCode  商品编码
     * @param userId       用户ID
     * @param checkUserAuth 是否检查用户授权
     * @return AuthorizationCheckedVO
     */
    @Override
    public AuthorizationCheckedVO checkUserCanUseProduct(String customerId, String productCode, String userId, Boolean checkUserAuth) {
        // 判断用户是否有授权
        CloudPurchaseDTO purchase = purchaseCountMapper.findPurchaseGoods(customerId, productCode);
        if (purchase == null) {
            return new AuthorizationCheckedVO(NoAuthType.noPurchase.name());
        }
        // 授权是否有效
        if (!paymentTypeContext.checkAuthorizationValid(purchase)) {
            return new AuthorizationCheckedVO(NoAuthType.expired.name());
        }
        if (checkUserAuth && !userInCountingCrudService.existsByPurchaseIdAndUserId(purchase.getPurchaseId(), userId)) {
            return new AuthorizationCheckedVO(NoAuthType.noAuthorization.name());
        }
        return new AuthorizationCheckedVO(true, purchase.getExpiredDateTime(), customerId, Collections.emptyList());
    }

    @Override
    public AuthorizationCheckedVO checkUserProductAuthorization(String tenantId, String goodsCode, String userId) {
        // Only checks whether the user is counted on the purchase. Validity and expiry are not
        // checked here.
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
        if (purchase == null) {
            return new AuthorizationCheckedVO(false);
        } else {
            return new AuthorizationCheckedVO(userInCountingCrudService.existsByPurchaseIdAndUserId(purchase.getId(), userId));
        }
    }

    /**
     * 检查租户下的用户是否有该商品该模组授权
     *
     * @param customerId  租户ID
     * @param productCode 商品编码
     * @param moduleId    模组ID
     * @param userId      用户ID
     * @return AuthorizationCheckedVO
     */
    @Override
    public AuthorizationCheckedVO checkUserCanUseModule(String customerId, String productCode, String moduleId, String userId) {
        // Same order as checkUserCanUseProduct, but the user check is mandatory, and every failure
        // returns a plain false with no reason.
        CloudPurchaseDTO purchase = authorizeQueryService.getCloudPurchase(customerId, productCode);
        if (purchase == null) {
            return new AuthorizationCheckedVO(false);
        }
        // 授权是否有效
        if (!paymentTypeContext.checkAuthorizationValid(purchase)) {
            return new AuthorizationCheckedVO(false);
        }
        if (!userInCountingCrudService.existsByPurchaseIdAndUserId(purchase.getPurchaseId(), userId)) {
            return new AuthorizationCheckedVO(false);
        }
        // A module id not on the authorization counts as not usable.
        EnabledModuleDTO module = purchase.getModules().stream().filter(m -> m.getId().equals(moduleId)).findFirst().orElse(null);
        if (module == null) {
            return new AuthorizationCheckedVO(false);
        }
        // The flag comes straight from paymentTypeContext.checkModuleInvalid for this module and
        // the purchase's payment type.
        return new AuthorizationCheckedVO(paymentTypeContext.checkModuleInvalid(purchase.getPaymentType(), module));
    }

    /**
     * 判断用户租户下的用户是否有该商品该模组授权
     *
     * @param customerId 租户ID
     * @param productCode 商品编码
     * @param userId    用户ID
     * @return List<ModuleAuthorizationCheckedVO>
     */
    @Override
    public List<ModuleAuthorizationCheckedVO> checkUserCanUseModules(String customerId, String productCode, String userId) {
        // Returns one entry per module of the authorization; a missing authorization gives an
        // empty list.
        CloudPurchaseDTO purchase = authorizeQueryService.getCloudPurchase(customerId, productCode);
        List<ModuleAuthorizationCheckedVO> result = new ArrayList<>();
        if (purchase == null) {
            return result;
        }
        // 授权有效且用户有授权时按模组判断，否则全部模组均不可用
        if (paymentTypeContext.checkAuthorizationValid(purchase)
                && userInCountingCrudService.existsByPurchaseIdAndUserId(purchase.getPurchaseId(), userId)) {
            // With a valid authorization and a licensed user, each module is judged separately by
            // the payment-type rules.
            purchase.getModules().forEach(
                    module -> result.add(new ModuleAuthorizationCheckedVO(module.getId(),
                            paymentTypeContext.checkModuleInvalid(purchase.getPaymentType(), module)))
            );
            return result;
        }
        // Otherwise every module is reported as not usable, so the caller still sees the full
        // module list.
        purchase.getModules().forEach(
                module -> result.add(new ModuleAuthorizationCheckedVO(module.getId(), Boolean.FALSE))
        );
        return result;
    }

    @Override
    public PageSerializable<PurchaseDetailVO> queryAuthExpireGoods(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy) {
        // The mapper returns every matching row. Paging is done in memory by getPurchaseDetailVOS,
        // after IAM filtering, so totals reflect filtered rows.
        List<PurchaseDetailVO> purchaseDetailVOS = purchaseMapper.findPurchaseDetailByPage(searchParamVO, orderBy);
        // Tenant sids are filled in before the early return, one IAM call for all rows.
        getTenantSidFromIam(purchaseDetailVOS);
        List<String> purchaseIds = purchaseDetailVOS.stream().map(PurchaseDetailVO::getId).collect(Collectors.toList());

        // No rows, or a null search object, gives an empty page.
        if (purchaseIds.isEmpty() || searchParamVO == null) return new PageSerializable<>();
        // With user counts requested, each purchase's counted users are attached as stubs holding
        // only the user id. IAM then fills in user details per tenant.
        if (searchParamVO.getShowUserCount()) { //根据boolean值showUserCount，是否显示租户用户数，如果为True，则调用iam的接口批量获取租户详情
            List<UserInTenantVO> userInfoList = new ArrayList<>();
            List<UserInCounting> userInCountings = purchaseCountMapper.findPurchaseUserCountInPurchaseIds(purchaseIds);
            Map<String, List<UserInCounting>> userCountInfoVOSMap = new HashMap<>();

            // Groups counted users by purchase id in one pass, so each purchase's list is looked
            // up once below.
            for (UserInCounting u : userInCountings) {
                List<UserInCounting> userInCounting = userCountInfoVOSMap.get(u.getPurchaseId());
                if (userInCounting != null) {
                    userInCounting.add(u);
                } else {
                    LinkedList<UserInCounting> linkedList = new LinkedList<>();
                    linkedList.add(u);
                    userCountInfoVOSMap.put(u.getPurchaseId(), linkedList);
                }
            }

            // One IAM request entry per purchase. A tenant with several purchases appears several
            // times, each with that purchase's user ids.
            purchaseDetailVOS.forEach(p -> {
                UserInTenantVO userInfoMap = new UserInTenantVO();
                List<String> userIds = new ArrayList<>();
                List<UserInCounting> userInCounting = userCountInfoVOSMap.get(p.getId());
                if (!CollectionUtils.isEmpty(userInCounting)) {
                    for (UserInCounting uic : userInCounting) {
                        PurchaseUserCountInfoVO purchaseUserCountInfoVO =
                                new PurchaseUserCountInfoVO();
                        purchaseUserCountInfoVO.setUserId(uic.getUserId());
                        p.getUsers().add(purchaseUserCountInfoVO);
                        userIds.add(uic.getUserId());
                    }
                }
                userInfoMap.setTenantId(p.getTenantId());
                userInfoMap.setUserIds(userIds);
                userInfoList.add(userInfoMap);
            });

            return getPurchaseDetailVOSResult(pageNum, pageSize, userInfoList,
                    searchParamVO.getTest(), searchParamVO.getShowUserCount(), purchaseDetailVOS);
        }
        // Without user counts only tenant data is needed. The set, using the tenant-id equality of
        // UserInTenantVO4Compare, keeps one entry per tenant, so IAM is asked once per tenant.
        HashSet<UserInTenantVO4Compare> userInfoSet = new HashSet<>();
        purchaseDetailVOS.forEach(p -> {
            UserInTenantVO4Compare userInfoMap = new UserInTenantVO4Compare();
            userInfoMap.setTenantId(p.getTenantId());
            userInfoSet.add(userInfoMap);
        });
        List<UserInTenantVO> userInfoList = new ArrayList<>();
        userInfoList.addAll(userInfoSet);
        return getPurchaseDetailVOSResult(pageNum, pageSize, userInfoList,
                searchParamVO.getTest(), searchParamVO.getShowUserCount(), purchaseDetailVOS);
    }

    /**
     * Gives UserInTenantVO equality by tenant id so a HashSet collapses entries for the same
     * tenant. When this entry's tenant id is null, equals returns false for any UserInTenantVO,
     * and hashCode falls back to the parent's.
     */
    class UserInTenantVO4Compare extends UserInTenantVO {
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof UserInTenantVO) {
                UserInTenantVO userInTenantVO = (UserInTenantVO) obj;
                return this.getTenantId() != null && this.getTenantId().equals(userInTenantVO.getTenantId());
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            if (this instanceof UserInTenantVO) {
                UserInTenantVO userInTenantVO = this;
                if (userInTenantVO.getTenantId() != null) {
                    return Objects.hash(userInTenantVO.getTenantId());
                }
            }
            return super.hashCode();
        }
    }

    /**
     * A tenant IAM does not return gets a null sid.
     */
    private void getTenantSidFromIam(List<PurchaseDetailVO> purchaseDetailVOS) {
        Map<String, Long> tenantSidMap = iamService.getTenantSid(purchaseDetailVOS.stream().map(PurchaseDetailVO::getTenantId).collect(Collectors.toList()));
        purchaseDetailVOS.forEach(a -> a.setTenantSid(tenantSidMap.get(a.getTenantId())));
    }

    /**
     * 整理PurchaseDetailVO数据分页结果数据
     *
     * @param pageNum           当前页
     * @param pageSize          当前页面显示条数
     * @param userInfoList      部分租户下，按用户查询的用户集合
     * @param testTenant        租户是否为测试租户，testTenant为true时，查询测试租户，为false时查询非测试租户，为null时查询全部租户
     * @param showUserCount     是否显示授权用户数，如果为true时，则查询用户集合列表
     * @param purchaseDetailVOS 待检索数据集
     * @return 分页结果集
     */
    private PageSerializable<PurchaseDetailVO> getPurchaseDetailVOSResult
    (int pageNum, int pageSize, List<UserInTenantVO> userInfoList, Boolean testTenant, Boolean showUserCount, List<PurchaseDetailVO> purchaseDetailVOS) {
        // Converts the 1-based page number to a row offset: page 3 with size 20 skips 40 rows. A
        // null IAM answer produces an empty page.
        PageSerializable<PurchaseDetailVO> purchaseDetailVOSResult = null;
        List<PurchaseUserCountInfoVO> userCountInfoVOS = iamService.getUserDetails(userInfoList, UserUtils.getToken());
        int pageStartIndex = (pageNum - 1) * pageSize;
        if (userCountInfoVOS != null) {
            purchaseDetailVOSResult = getPurchaseDetailVOS(testTenant, showUserCount, pageSize, purchaseDetailVOS, userCountInfoVOS, pageStartIndex);
        }
        return purchaseDetailVOSResult == null ? new PageSerializable<>() : purchaseDetailVOSResult;
    }

    private PageSerializable<PurchaseDetailVO> getPurchaseDetailVOS
            (Boolean testTenant, Boolean showUserCount, int pageSize, List<PurchaseDetailVO> purchaseDetailVOS, List<PurchaseUserCountInfoVO> userCountInfoVOS, int pageStartIndex) {
        // Keeps only rows whose tenant IAM returned and whose test-tenant flag matches the filter;
        // a null filter keeps both kinds. Total is counted before slicing, so it is the filtered
        // row count.
        List<String> purchaseDetailVOSList = purchaseDetailVOS.stream().map(PurchaseDetailVO::getTenantId).collect(Collectors.toList());
        // IAM entries keyed by tenant id: the first entry per tenant wins.
        Map<String, PurchaseUserCountInfoVO> userCountInfoVOSMap = userCountInfoVOS.stream().collect(Collectors.toMap(PurchaseUserCountInfoVO::getTenantId, v -> v, (k1, k2) -> k1));
        Set<String> userCountInfoVOSMapKeySet = userCountInfoVOSMap.keySet();

        HashSet<String> tenantIdSet = new HashSet<>();
        tenantIdSet.addAll(purchaseDetailVOSList);
        tenantIdSet.addAll(userCountInfoVOSMapKeySet);
        // IAM entries keyed by user id: the last entry per user wins. These fill in each user
        // stub's details.
        Map<String, PurchaseUserCountInfoVO> userCountInfoVOSUserIdMap = userCountInfoVOS.stream().collect(Collectors.toMap(PurchaseUserCountInfoVO::getUserId, v -> v, (k1, k2) -> k2));

        List<PurchaseDetailVO> purchaseDetailVOSResult = purchaseDetailVOS.stream().
                filter(o -> {
                    if (tenantIdSet.contains(o.getTenantId())) {
                        PurchaseUserCountInfoVO userCountInfoVO = userCountInfoVOSMap.get(o.getTenantId());
                        if (userCountInfoVO != null && (testTenant == null || testTenant.equals(userCountInfoVO.getTestTenant()))) {
                            o.setTestTenant(userCountInfoVO.getTestTenant());
                            // User details are copied only when showUserCount is true. Stubs whose
                            // user id IAM did not return stay with only the id.
                            if (showUserCount != null && showUserCount) {
                                o.getUsers().forEach(pu -> {
                                    PurchaseUserCountInfoVO purchaseUserCountInfoVO = userCountInfoVOSUserIdMap.get(pu.getUserId());
                                    if (purchaseUserCountInfoVO != null) {
                                        pu.generate(purchaseUserCountInfoVO);
                                    }
                                });
                            }
                            return true;
                        }
                    }
                    return false;
                }).collect(Collectors.toList());
        int total = purchaseDetailVOSResult.size();

        // Slices the filtered list: with 45 matching rows, offset 40 and size 20, the page holds
        // rows 41 to 45 and total stays 45.
        purchaseDetailVOSResult = purchaseDetailVOSResult.stream().skip(pageStartIndex).limit(pageSize)
                .collect(Collectors.toList());

        PageSerializable<PurchaseDetailVO> pageSerializable = new PageSerializable<>(purchaseDetailVOSResult);
        pageSerializable.setTotal(total);
        return pageSerializable;
    }


    /**
     * 复制应用授权信息到租户
     */
    @Override
    public void copyAppAuthToChildTenants(CopyAppAuthVO copyAppAuthVO) {
        // For each source authorization and each target customer: create the customer if needed,
        // insert when the target lacks the app, or overwrite it. An overwrite happens only when
        // the copy does not shorten the target's expiry.
        List<CloudPurchaseDTO> purchaseList = queryCloudPurchaseList(copyAppAuthVO.getSourceTenantId(), copyAppAuthVO.getAppIds());
        purchaseList.forEach(cloudPurchaseDTO -> copyAppAuthVO.getCustomers().forEach(customerVO -> {
            // The same source DTO object is changed for each target customer and then passed to
            // the registrar, so values set in one iteration are still present in the next.
            cloudPurchaseDTO.setSourceId(copyAppAuthVO.getSourceId());
            cloudPurchaseDTO.setSourceCode(copyAppAuthVO.getSourceCode());
            cloudPurchaseDTO.setEffectiveDateTime(LocalDateTime.now());
            // A new customer cannot hold the app yet, so it goes straight to insert.
            if (!customerCrudService.existsById(customerVO.getId())) {
                customerCrudService.create(new Customer(customerVO.getId(), customerVO.getName()));
                addPurchaseInfo(cloudPurchaseDTO, copyAppAuthVO, customerVO.getId());
            } else {
                CloudPurchaseDTO purchaseDTO = authorizeQueryService.getCloudPurchase(customerVO.getId(), cloudPurchaseDTO.getProductCode());
                if (purchaseDTO == null) {
                    addPurchaseInfo(cloudPurchaseDTO, copyAppAuthVO, customerVO.getId());
                } else {
                    // Type 0 copies the source authorization as is, keeping the target's purchase
                    // id and customer id. Any other type takes the values from the request's
                    // authorization entries.
                    if (copyAppAuthVO.getType() == 0) {
                        // A source expiry earlier than the target's skips this customer only; the
                        // return leaves just this lambda call.
                        boolean expireDate = cloudPurchaseDTO.getExpiredDateTime().isBefore(purchaseDTO.getExpiredDateTime());
                        if (expireDate) {
                            logger.warn(String.format("租户%s已有%s应用的授权信息，且授权信息大于指定授权，不覆盖授权", purchaseDTO.getCustomerId(), purchaseDTO.getProductCode()));
                            return;
                        }
                        cloudPurchaseDTO.setPurchaseId(purchaseDTO.getPurchaseId());
                        cloudPurchaseDTO.setCustomerId(purchaseDTO.getCustomerId());
                        // For count-based authorizations, the target's used seats are kept so
                        // already licensed users still count.
                        if (cloudPurchaseDTO.getTotalCount() > 0) {
                            cloudPurchaseDTO.setUserCount(purchaseDTO.getUserCount());
                        }
                        if (cloudPurchaseDTO.getTotalUsage() > 0) {
                            // For usage-based authorizations, remaining is shifted by the
                            // difference in totals. Source total 100 with remaining 80, against
                            // target total 50, gives 100 − 50 + 80 = 130.
                            cloudPurchaseDTO.setRemainingUsage(cloudPurchaseDTO.getTotalUsage() - purchaseDTO.getTotalUsage() + cloudPurchaseDTO.getRemainingUsage());
                        }
                        authorizeRegistrarService.update(cloudPurchaseDTO);
                    } else {
                        // the entry of the tenant being written, else (a platform BOSS adds for one tenant) the app's first
                        PurchaseDetailVO authAppInfo = copyAppAuthVO.getAuthorizations().stream()
                                .filter(g -> g.getId().equals(cloudPurchaseDTO.getProductCode()))
                                .min(Comparator.comparing(g -> !customerVO.getId().equals(g.getTenantId()))).orElse(null);
                        if (authAppInfo == null) {
                            throw new BusinessException(I18nError.ERROR_10023, cloudPurchaseDTO.getProductCode());
                        }
                        boolean expireDate = authAppInfo.getExpiredTime().isBefore(purchaseDTO.getExpiredDateTime());
                        if (expireDate) {
                            logger.warn(String.format("租户%s已有%s应用的授权信息，且授权信息大于指定授权，不覆盖授权", purchaseDTO.getCustomerId(), purchaseDTO.getProductCode()));
                            return;
                        }

                        purchaseDTO.setExpiredDateTime(authAppInfo.getExpiredTime());
                        purchaseDTO.setStrategyId(authAppInfo.getStrategySid().toString());
                        // Seat totals are replaced with the entry's totalUsage, used here as the
                        // seat bound.
                        if (purchaseDTO.getTotalCount() > 0) {
                            purchaseDTO.setTotalCount(authAppInfo.getTotalUsage());
                        }
                        if (purchaseDTO.getTotalUsage() > 0) {
                            // The remaining usage keeps what was already consumed. Old total 100
                            // with remaining 30, raised to 150, gives 150 − 100 + 30 = 80.
                            purchaseDTO.setRemainingUsage(authAppInfo.getTotalUsage() - purchaseDTO.getTotalUsage() + purchaseDTO.getRemainingUsage());
                            purchaseDTO.setTotalUsage(authAppInfo.getTotalUsage());
                        }
                        // Modules are matched by id. Matched modules take the new expiry, the
                        // purchase's remaining usage and merged actions; modules missing from the
                        // target are built from the request entry, starting now.
                        authAppInfo.getModules().forEach(m -> {
                            EnabledModuleDTO enabledModuleDTO = purchaseDTO.getModules().stream().filter(o -> o.getId().equals(m.getId())).findFirst().orElse(null);
                            if (enabledModuleDTO == null) {
                                m.setRemainingUsage(authAppInfo.getTotalUsage());
                                m.setEffectiveTime(LocalDateTime.now());
                                enabledModuleDTO = new EnabledModuleDTO(m);
                                cloudPurchaseDTO.getModules().add(enabledModuleDTO);
                            } else {
                                enabledModuleDTO.setExpiredTime(authAppInfo.getExpiredTime());
                                enabledModuleDTO.setRemainingUsage(purchaseDTO.getRemainingUsage());
                                enabledModuleDTO.setOldExpiredTime(enabledModuleDTO.getExpiredTime());
                                enabledModuleDTO.setActions(m.mergeActionString(enabledModuleDTO, null));
                            }
                        });
                        purchaseDTO.setSourceId(copyAppAuthVO.getSourceId());
                        purchaseDTO.setSourceCode(copyAppAuthVO.getSourceCode());
                        authorizeRegistrarService.update(purchaseDTO);
                    }
                }
            }
        }));
    }

    @Override
    public void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO) {
        // Two queries return, for the listed tenants, the source app's authorizations and any
        // existing authorizations of the target app, matched per tenant by customer id.
        List<CloudPurchaseDTO> purchaseList = authorizeQueryService.getCloudPurchase(copyAppAuthVO.getTenantIds(), Collections.singletonList(copyAppAuthVO.getSourceAppId()));
        List<CloudPurchaseDTO> existedPurchaseList = authorizeQueryService.getCloudPurchase(copyAppAuthVO.getTenantIds(), Collections.singletonList(copyAppAuthVO.getAppId()));
        // Only the first request authorization entry is used for every tenant, so the list must
        // not be empty.
        PurchaseDetailVO purchaseDetailVO = copyAppAuthVO.getAuthorizations().get(0);
        purchaseList.forEach(cloudPurchaseDTO -> {
            CloudPurchaseDTO existedCloudPurchaseDTO =
                    existedPurchaseList.stream().filter(c -> c.getCustomerId().equals(cloudPurchaseDTO.getCustomerId())).findFirst().orElse(null);
            // Without a target authorization, the source DTO is turned into a new one: new
            // purchase id, the target app's identity and payment type, and userNumber as the new
            // seat or usage total.
            if (null == existedCloudPurchaseDTO) {
                cloudPurchaseDTO.setInitialize(0);
                cloudPurchaseDTO.setPurchaseId(UUID.randomUUID().toString());
                cloudPurchaseDTO.setProductId(purchaseDetailVO.getProductSid());
                cloudPurchaseDTO.setProductCode(copyAppAuthVO.getAppId());
                cloudPurchaseDTO.setProductName(purchaseDetailVO.getName());
                cloudPurchaseDTO.setPaymentType(purchaseDetailVO.getPaymentType());
                cloudPurchaseDTO.setCustomUnit(purchaseDetailVO.getCustomUnit());
                cloudPurchaseDTO.setStrategyId(purchaseDetailVO.getStrategySid());
                if (cloudPurchaseDTO.getTotalCount() > 0) {
                    cloudPurchaseDTO.setTotalCount(copyAppAuthVO.getUserNumber());
                    cloudPurchaseDTO.setUserCount(0);
                }
                if (cloudPurchaseDTO.getTotalUsage() > 0) {
                    cloudPurchaseDTO.setTotalUsage(copyAppAuthVO.getUserNumber());
                    cloudPurchaseDTO.setRemainingUsage(cloudPurchaseDTO.getTotalUsage());
                }

                if (purchaseDetailVO.getEffectiveTime() != null) {
                    cloudPurchaseDTO.setEffectiveDateTime(purchaseDetailVO.getEffectiveTime());
                }
                if (purchaseDetailVO.getExpiredTime() != null) {
                    cloudPurchaseDTO.setExpiredDateTime(purchaseDetailVO.getExpiredTime());
                }

                // Modules come only from the request entry, stamped with the new purchase's usage
                // and dates. The source app's modules are discarded.
                List<EnabledModuleDTO> modules = new ArrayList<>();
                purchaseDetailVO.getModules().forEach(m -> {
                    m.setRemainingUsage(cloudPurchaseDTO.getRemainingUsage());
                    m.setEffectiveTime(cloudPurchaseDTO.getEffectiveDateTime());
                    m.setExpiredTime(cloudPurchaseDTO.getExpiredDateTime());
                    m.setTotalUsage(cloudPurchaseDTO.getTotalUsage());
                    EnabledModuleDTO enabledModuleDTO = new EnabledModuleDTO(m);
                    m.updateActionString(enabledModuleDTO);
                    modules.add(enabledModuleDTO);
                });
                cloudPurchaseDTO.setModules(modules);
                authorizeRegistrarService.insert(cloudPurchaseDTO);
            } else {
                // An existing target is left alone when the source expiry is earlier than the
                // target's, or when the source's total usage is below userNumber. This customer is
                // skipped and the loop carries on.
                boolean expireDate = cloudPurchaseDTO.getExpiredDateTime().isBefore(existedCloudPurchaseDTO.getExpiredDateTime());
                boolean totalCount = cloudPurchaseDTO.getTotalUsage() < copyAppAuthVO.getUserNumber();
                boolean totalUsage = cloudPurchaseDTO.getTotalUsage() < copyAppAuthVO.getUserNumber();
                if (expireDate || totalCount || totalUsage) {
                    logger.warn(String.format("租户%s已有%s应用的授权信息，且授权信息大于指定授权，不覆盖授权", existedCloudPurchaseDTO.getCustomerId(), existedCloudPurchaseDTO.getProductCode()));
                    return;
                }
                existedCloudPurchaseDTO.setExpiredDateTime(cloudPurchaseDTO.getExpiredDateTime());
                if (existedCloudPurchaseDTO.getTotalCount() > 0) {
                    existedCloudPurchaseDTO.setTotalCount(copyAppAuthVO.getUserNumber());
                }
                if (existedCloudPurchaseDTO.getTotalUsage() > 0) {
                    // Remaining usage moves by the change in total. userNumber 200 against old
                    // total 100 with remaining 40 gives 140.
                    existedCloudPurchaseDTO.setRemainingUsage(copyAppAuthVO.getUserNumber() - existedCloudPurchaseDTO.getTotalUsage() + existedCloudPurchaseDTO.getRemainingUsage());
                    existedCloudPurchaseDTO.setTotalUsage(copyAppAuthVO.getUserNumber());
                }
                if (purchaseDetailVO.getEffectiveTime() != null) {
                    existedCloudPurchaseDTO.setEffectiveDateTime(purchaseDetailVO.getEffectiveTime());
                }
                // The request's expiry replaces the stored one only when it is later.
                if (purchaseDetailVO.getExpiredTime() != null && purchaseDetailVO.getExpiredTime().isAfter(existedCloudPurchaseDTO.getExpiredDateTime())) {
                    existedCloudPurchaseDTO.setExpiredDateTime(purchaseDetailVO.getExpiredTime());
                }
                authorizeRegistrarService.update(existedCloudPurchaseDTO);
            }
        });
    }

    /**
     * 添加订单记录信息
     */
    private void addPurchaseInfo(CloudPurchaseDTO cloudPurchaseDTO, CopyAppAuthVO copyAppAuthVO, String customerId) {
        // A new purchase id and the target customer id make the shared DTO insert as a new row for
        // this tenant.
        cloudPurchaseDTO.setPurchaseId(UUID.randomUUID().toString());
        cloudPurchaseDTO.setCustomerId(customerId);
        cloudPurchaseDTO.setInitialize(0);
        // Type 0 copies the source: modules start now, used seats reset to 0, and remaining usage
        // is the full total.
        if (copyAppAuthVO.getType() == 0) {
            if (!CollectionUtils.isEmpty(cloudPurchaseDTO.getModules())) {
                cloudPurchaseDTO.getModules().stream().forEach(o -> o.setEffectiveTime(LocalDateTime.now()));
            }
            if (cloudPurchaseDTO.getTotalCount() > 0) {
                cloudPurchaseDTO.setUserCount(0);
            }
            if (cloudPurchaseDTO.getTotalUsage() > 0) {
                cloudPurchaseDTO.setRemainingUsage(cloudPurchaseDTO.getTotalUsage());
            }
        } else {
            // Other types pick the request entry for this goods, preferring this tenant's entry,
            // and throw ERROR_10023 when none exists.
            PurchaseDetailVO authAppInfo = copyAppAuthVO.getAuthorizations().stream().filter(g -> g.getId().equals(cloudPurchaseDTO.getProductCode()))
                    .min(Comparator.comparing(g -> !customerId.equals(g.getTenantId()))).orElse(null);
            if (authAppInfo == null) {
                throw new BusinessException(I18nError.ERROR_10023, cloudPurchaseDTO.getProductCode());
            }
            if (cloudPurchaseDTO.getTotalCount() > 0) {
                cloudPurchaseDTO.setTotalCount(authAppInfo.getTotalUsage());
                cloudPurchaseDTO.setUserCount(0);
            }
            if (cloudPurchaseDTO.getTotalUsage() > 0) {
                cloudPurchaseDTO.setTotalUsage(authAppInfo.getTotalUsage());
                cloudPurchaseDTO.setRemainingUsage(authAppInfo.getTotalUsage());
            }
            cloudPurchaseDTO.setExpiredDateTime(authAppInfo.getExpiredTime());
            cloudPurchaseDTO.setStrategyId(authAppInfo.getStrategySid().toString());
            // The source modules are dropped and rebuilt from the entry, each starting now with
            // its full total as remaining usage.
            cloudPurchaseDTO.getModules().clear();
            authAppInfo.getModules().forEach(m -> {
                m.setRemainingUsage(m.getTotalUsage());
                m.setEffectiveTime(LocalDateTime.now());
                EnabledModuleDTO enabledModuleDTO = new EnabledModuleDTO(m);
                cloudPurchaseDTO.getModules().add(enabledModuleDTO);
            });
        }
        authorizeRegistrarService.insert(cloudPurchaseDTO);
    }

    /**
     * 比较应用授权数据
     */
    @Override
    public List<AuthCompareResultVO> getCompareResult(CopyAppAuthVO copyAppAuthVO) {
        // Preview for copyAppAuthToChildTenants. A row is produced for each target tenant that
        // already has the app and exceeds the source on expiry, seat total or usage total.
        List<CloudPurchaseDTO> purchaseList = queryCloudPurchaseList(copyAppAuthVO.getSourceTenantId(), copyAppAuthVO.getAppIds());
        List<AuthCompareResultVO> authCompareResultVOS = new ArrayList<>();
        purchaseList.forEach(cloudPurchaseDTO -> {
            for (CopyAppAuthVO.CustomerVO customerVO : copyAppAuthVO.getCustomers()) {
                CloudPurchaseDTO purchaseDTO = authorizeQueryService.getCloudPurchase(customerVO.getId(), cloudPurchaseDTO.getProductCode());
                if (purchaseDTO != null) {
                    boolean expireDate = cloudPurchaseDTO.getExpiredDateTime().isBefore(purchaseDTO.getExpiredDateTime());
                    boolean totalCount = cloudPurchaseDTO.getTotalCount() < purchaseDTO.getTotalCount();
                    boolean totalUsage = cloudPurchaseDTO.getTotalUsage() < purchaseDTO.getTotalUsage();
                    AuthCompareResultVO authCompareResultVO = new AuthCompareResultVO();
                    authCompareResultVO.setSourceTenantId(copyAppAuthVO.getSourceTenantId());
                    authCompareResultVO.setSourceTenantName(copyAppAuthVO.getSourceTenantName());
                    authCompareResultVO.setTenantId(customerVO.getId());
                    authCompareResultVO.setTenantName(customerVO.getName());
                    authCompareResultVO.setAppId(cloudPurchaseDTO.getProductCode());
                    authCompareResultVO.setAppName(cloudPurchaseDTO.getProductName());
                    // Only the dimensions in which the target exceeds the source are filled, so a
                    // null pair means that value would not shrink.
                    if (expireDate) {
                        authCompareResultVO.setExpiredDateTime(purchaseDTO.getExpiredDateTime());
                        authCompareResultVO.setSourceExpiredDateTime(cloudPurchaseDTO.getExpiredDateTime());
                    }
                    if (totalCount) {
                        authCompareResultVO.setTotalCount(purchaseDTO.getTotalCount());
                        authCompareResultVO.setSourceTotalCount(cloudPurchaseDTO.getTotalCount());
                    }
                    if (totalUsage) {
                        authCompareResultVO.setTotalUsage(purchaseDTO.getTotalUsage());
                        authCompareResultVO.setSourceTotalUsage(cloudPurchaseDTO.getTotalUsage());
                    }
                    if (expireDate || totalCount || totalUsage) {
                        authCompareResultVOS.add(authCompareResultVO);
                    }
                }
            }
        });
        return authCompareResultVOS;
    }

    @Override
    public AuthorizationCheckedVO checkUserCanUsePlatformProduct(String customerId, String productCode, String userId, List<String> apps,
                                                                 List<String> tenants, Boolean checkUserAuth) {
        // With a tenant list, the product and extra apps are searched across all purchases, then
        // kept only for those tenants. apps.add changes the caller's list.
        if (!tenants.isEmpty()) {
            apps.add(productCode);
            List<CloudPurchaseDTO> purchaseDetailVOS = purchaseCountMapper.findPurchaseByApps(apps);
            purchaseDetailVOS = purchaseDetailVOS.stream().filter(o -> tenants.contains(o.getCustomerId())).collect(Collectors.toList());
            return checkAuthCore(customerId, userId, purchaseDetailVOS, checkUserAuth);
        }
        // With no tenants and no extra apps, the plain single-product check applies.
        if (apps.isEmpty()) {
            return checkUserCanUseProduct(customerId, productCode, userId, checkUserAuth);
        } else {
            apps.add(productCode);
            // Otherwise the candidates come from findAllPurchaseByUser for the tenant and the app
            // list, which now includes the product itself.
            List<CloudPurchaseDTO> purchaseApps = purchaseCountMapper.findAllPurchaseByUser(customerId, apps);
            return checkAuthCore(customerId, userId, purchaseApps, checkUserAuth);
        }
    }

    /**
     * 判断授权核心逻辑
     */
    private AuthorizationCheckedVO checkAuthCore(String customerId, String userId, List<CloudPurchaseDTO> purchaseApps, Boolean checkUserAuth) {
        // Narrows the candidates in stages: none at all, none valid, then, if asked, none with the
        // user licensed. Each failure names the caller's tenant when it was among that stage's
        // candidates, otherwise the first candidate's tenant.
        if (purchaseApps.isEmpty()) {
            return new AuthorizationCheckedVO(NoAuthType.noPurchase.name());
        }
        List<String> tenantIds = purchaseApps.stream().map(CloudPurchaseDTO::getCustomerId).collect(Collectors.toList());
        // Validity is judged per candidate by its payment-type rules. The tenant list used for the
        // expired answer comes from before this filter.
        purchaseApps = purchaseApps.stream().filter(p -> paymentTypeContext.checkAuthorizationValid(p)).collect(Collectors.toList());
        if (purchaseApps.isEmpty()) {
            boolean match = tenantIds.stream().anyMatch(t -> t.equals(customerId));
            return new AuthorizationCheckedVO(NoAuthType.expired.name(), match ? customerId : tenantIds.get(0));
        }
        if (checkUserAuth) {
            tenantIds = purchaseApps.stream().map(CloudPurchaseDTO::getCustomerId).collect(Collectors.toList());
            // User licensing is checked in one query over all remaining purchase ids. The tenant
            // list for the failure answer comes from the valid candidates.
            purchaseApps = purchaseCountMapper.findUserAuthByUser(userId, purchaseApps.stream().map(CloudPurchaseDTO::getPurchaseId).collect(Collectors.toList()));
            if (purchaseApps.isEmpty()) {
                boolean match = tenantIds.stream().anyMatch(t -> t.equals(customerId));
                return new AuthorizationCheckedVO(NoAuthType.noAuthorization.name(), match ? customerId : tenantIds.get(0));
            }
        }

        // The caller's own tenant is preferred for the reported expiry; otherwise the first
        // remaining candidate is used. All distinct matching tenants are returned too.
        Optional<CloudPurchaseDTO> optional = purchaseApps.stream().filter(p -> p.getCustomerId().equals(customerId)).findFirst();
        CloudPurchaseDTO purchase = optional.isPresent() ? optional.get() : purchaseApps.get(0);
        List<String> matchTenantIds = purchaseApps.stream().map(CloudPurchaseDTO::getCustomerId).distinct().collect(Collectors.toList());
        return new AuthorizationCheckedVO(true, purchase.getExpiredDateTime(), purchase.getCustomerId(), matchTenantIds);
    }

    /**
     * 从本租户复制数据到测试租户
     *
     * @param tenantId       租户id
     * @param tenantName     租户名称
     */
    @Override
    public void copyTenantAuth(String sourceId, String sourceTenantId, String tenantId, String tenantName) {
        // Copies the source tenant's whole authorization tree into a new tenant. Ids, sids and
        // hashes are fresh, the start is now, and expiries may be lengthened by the selling
        // strategy. All rows share one batch code.
        List<CopyTenantAuthVO> authVOS = purchaseMapper.findTenantCascadeAuthInfo(sourceTenantId);
        String batchCode = BatchCodeUtil.generateBatchCode(BatchCodeUtil.COPY_TEST_TENANT);
        // When the source has no authorizations, nothing is created, not even the customer.
        if (!authVOS.isEmpty()) {
            // Actions, conditions and apis are loaded once for the whole source tenant and matched
            // in memory per purchase and module below.
            List<PurchaseActionVO> sourcePurchaseActions = purchaseActionMapper.findActionsByTenant(sourceTenantId);
            List<PurchaseConditionVO> sourcePurchaseConditions = purchaseActionMapper.findConditionsByTenant(sourceTenantId);
            List<PurchaseApi> sourcePurchaseApis = purchaseActionMapper.findApisByTenant(sourceTenantId);

            Customer customer = new Customer();
            customer.setName(tenantName);
            customer.setId(tenantId);
            customer.setCreateUserId(UserUtils.getUserId());
            customer.setCreateDateTime(LocalDateTime.now());
            customerCrudService.create(customer);
            List<Purchase> purchases = new ArrayList<>();
            List<PurchaseCount> purchaseCounts = new ArrayList<>();
            List<PurchaseModule> purchaseModules = new ArrayList<>();
            List<UserInCounting> userInCountings = new ArrayList<>();
            List<PurchaseAction> purchaseActions = new ArrayList<>();
            List<PurchaseCondition> purchaseConditions = new ArrayList<>();
            List<PurchaseApi> purchaseApis = new ArrayList<>();
            authVOS.forEach(a -> {
                GoodsStrategy orderStrategy = null;
                LocalDateTime expiredTime = null;
                Purchase purchase = new Purchase();
                BeanUtils.copyProperties(a, purchase);
                // The new purchase id and sid are what every child row below points to, so they
                // are set before any child is built.
                purchase.setId(UUID.randomUUID().toString());
                purchase.setSid(SnowFlake.getInstance().newId());
                purchase.setCustomerId(tenantId);
                purchase.setCreateDateTime(LocalDateTime.now());
                purchase.setCreateUserId(UserUtils.getUserId());
                purchase.setEffectiveDateTime(LocalDateTime.now());
                purchase.setInitialize(0);
                purchase.setBatchCode(batchCode);
                // The selling strategy is looked up only when the purchase has a strategy id. Its
                // tenancy period in months, counted from now and rounded to 23:59:59, becomes the
                // candidate expiry.
                if (StringUtils.isNotEmpty(purchase.getStrategyId())) {
                    orderStrategy = gmcService.getSellingStrategy(purchase.getProductCode(), purchase.getStrategyId());
                }
                if (null != orderStrategy && null != orderStrategy.getTenancyPeriod()) {
                    expiredTime = LocalDateTime.now().plusMonths(orderStrategy.getTenancyPeriod()).with(LocalTime.MAX).withNano(0);
                }
                // The copy keeps the source expiry unless the strategy gives a later one. For
                // example, 12 months from now replaces a source expiry three months out.
                if (null != expiredTime && expiredTime.isAfter(a.getExpiredDateTime())) {
                    purchase.setExpiredDateTime(expiredTime);
                }
                // The hash is generated after every field of the purchase is set. The count,
                // module and user rows follow the same order.
                purchaseCrudService.generateHash(purchase);
                purchases.add(purchase);
                PurchaseCount purchaseCount = new PurchaseCount();
                BeanUtils.copyProperties(a.getPurchaseCount(), purchaseCount);
                purchaseCount.setPurchaseId(purchase.getId());
                purchaseCount.setSid(SnowFlake.getInstance().newId());
                purchaseCountCrudService.generateHash(purchaseCount);
                purchaseCounts.add(purchaseCount);
                LocalDateTime finalExpiredTime = expiredTime;
                a.getPurchaseModules().forEach(m -> {
                    PurchaseModule purchaseModule = new PurchaseModule();
                    BeanUtils.copyProperties(m, purchaseModule);
                    purchaseModule.setPurchaseId(purchase.getId());
                    purchaseModule.setSid(SnowFlake.getInstance().newId());
                    purchaseModule.setEffectiveDateTime(LocalDateTime.now());
                    // Modules get the strategy-based expiry only where it is later than their own,
                    // the same rule as the purchase.
                    if (null != finalExpiredTime && finalExpiredTime.isAfter(m.getExpiredDateTime())) {
                        purchaseModule.setExpiredDateTime(finalExpiredTime);
                    }
                    purchaseModuleCrudService.generateHash(purchaseModule);
                    purchaseModules.add(purchaseModule);
                    // Actions match the source by product code and module id; apis match by source
                    // purchase id and module id. nullSafeEquals lets null values match null.
                    List<PurchaseActionVO> matchActions = sourcePurchaseActions.stream().filter(ac -> ObjectUtils.nullSafeEquals(ac.getProductCode(), a.getProductCode()) && ObjectUtils.nullSafeEquals(ac.getModuleId(), m.getModuleId())).collect(Collectors.toList());
                    List<PurchaseApi> matchApis = sourcePurchaseApis.stream().filter(ac -> ObjectUtils.nullSafeEquals(ac.getPurchaseId(), a.getId()) && ObjectUtils.nullSafeEquals(ac.getModuleId(), m.getModuleId())).collect(Collectors.toList());
                    matchActions.forEach(ac -> {
                        PurchaseAction purchaseAction = new PurchaseAction();
                        BeanUtils.copyProperties(ac, purchaseAction);
                        purchaseAction.setSid(SnowFlake.getInstance().newId());
                        // Actions hang off the new module's sid, which is set before the module is
                        // added.
                        purchaseAction.setPurchaseModuleSid(purchaseModule.getSid());
                        purchaseAction.setEffectiveDateTime(LocalDateTime.now());
                        if (null != finalExpiredTime && finalExpiredTime.isAfter(ac.getExpiredDateTime())) {
                            purchaseAction.setExpiredDateTime(finalExpiredTime);
                        }
                        purchaseActions.add(purchaseAction);
                        // Conditions also need the action id, so each condition goes only to the
                        // copy of its own action, linked through the new action sid.
                        List<PurchaseConditionVO> matchConditions = sourcePurchaseConditions.stream().filter(c -> ObjectUtils.nullSafeEquals(c.getProductCode(), a.getProductCode()) && ObjectUtils.nullSafeEquals(c.getModuleId(), m.getModuleId()) && ObjectUtils.nullSafeEquals(c.getActionId(), ac.getId())).collect(Collectors.toList());
                        matchConditions.forEach(c -> {
                            PurchaseCondition purchaseCondition = new PurchaseCondition();
                            BeanUtils.copyProperties(c, purchaseCondition);
                            purchaseCondition.setSid(SnowFlake.getInstance().newId());
                            purchaseCondition.setPurchaseActionSid(purchaseAction.getSid());
                            purchaseConditions.add(purchaseCondition);
                        });
                    });
                    matchApis.forEach(api -> {
                        PurchaseApi purchaseApi = new PurchaseApi();
                        BeanUtils.copyProperties(api, purchaseApi);
                        purchaseApi.setSid(SnowFlake.getInstance().newId());
                        purchaseApi.setPurchaseId(purchase.getId());
                        purchaseApis.add(purchaseApi);
                    });
                });
                a.getUserInCountings().forEach(u -> {
                    UserInCounting userInCounting = new UserInCounting();
                    BeanUtils.copyProperties(u, userInCounting);
                    userInCounting.setSid(SnowFlake.getInstance().newId());
                    userInCounting.setPurchaseId(purchase.getId());
                    // User ids with the source tenant prefix are moved to the new tenant: with
                    // source S and target T, S$u9 becomes T$u9. Ids without the prefix are copied
                    // unchanged.
                    String sourceTenantPrefix = String.format("%s$", sourceTenantId);
                    String tenantPrefix = String.format("%s$", tenantId);
                    if (u.getUserId().startsWith(sourceTenantPrefix)) {
                        userInCounting.setUserId(u.getUserId().replace(sourceTenantPrefix, tenantPrefix));
                    }
                    userInCountingCrudService.generateHash(userInCounting);
                    userInCountings.add(userInCounting);
                });
            });
            // Parent tables are inserted before their children, and the combined set is recorded
            // as one insert operation under sourceId.
            purchaseCrudService.insertAll(purchases);
            purchaseCountCrudService.insertAll(purchaseCounts);
            purchaseModuleCrudService.insertAll(purchaseModules);
            userInCountingCrudService.insertAll(userInCountings);
            purchaseActionCrudService.insertAll(purchaseActions);
            purchaseConditionCrudService.insertAll(purchaseConditions);
            purchaseApiCrudService.insertAll(purchaseApis);
            recordService.addRecord(Operate.Insert, sourceId, customer, purchases, purchaseCounts, purchaseModules, purchaseActions, purchaseConditions, purchaseApis);
        }
    }

    /**
     * 检查指定租户的商品授权
     *
     * @param productCode       商品编码 {@link String}
     * @param userId            用户id {@link String}
     * @param tenants           租户列表 {@link List<String>}
     * @return 各租户的租户授权及用户授权情况
     */
    @Override
    public List<Map> checkAuthResult(String productCode, String userId, List<String> tenants) {
        // Returns one map per requested tenant with id, isTenantAuth and isUserAuth. A flag is
        // true when any record of that tenant qualifies; tenants without a record get false for
        // both.
        List<CopyTenantAuthVO> tenantAuthVOS = purchaseMapper.findByProductCodeInTenants(tenants, productCode);
        List<Map> results = new ArrayList<>();
        tenants.forEach(t -> {
            Map<String, Object> tenantAuthMap = new HashMap<>();
            tenantAuthMap.put("id", t);
            tenantAuthVOS.forEach(a -> {
                if (t.equals(a.getTenantId())) {
                    // Tenant authorization requires now to lie strictly between the effective and
                    // expired times.
                    if (LocalDateTime.now().isBefore(a.getExpiredDateTime()) && LocalDateTime.now().isAfter(a.getEffectiveDateTime())) {
                        tenantAuthMap.put("isTenantAuth", true);
                    }
                    if (a.getUserInCountings().size() > 0) {
                        UserInCounting user = a.getUserInCountings().stream().filter(u -> userId.equals(u.getUserId())).findFirst().orElse(null);
                        if (null != user) {
                            tenantAuthMap.put("isUserAuth", true);
                        }
                    }
                }
            });
            if (!tenantAuthMap.containsKey("isTenantAuth")) {
                tenantAuthMap.put("isTenantAuth", false);
            }
            if (!tenantAuthMap.containsKey("isUserAuth")) {
                tenantAuthMap.put("isUserAuth", false);
            }
            results.add(tenantAuthMap);
        });
        return results;
    }

    /**
     * 检查授权相关信息
     * @param body                      请求参数 {@link UpdateBufferPeriodRequest}
     * @param originAuthVO              原授权信息 {@link CloudPurchaseDTO}
     */
    private void checkAuth(UpdateBufferPeriodRequest body, CloudPurchaseDTO originAuthVO) {
        // Rejects, in order: a missing authorization (ERROR_10017), goods whose product type is
        // not APP ignoring case (ERROR_10025), and one already in its buffer period (ERROR_10026).
        if (originAuthVO == null) {
            throw new BusinessException(I18nError.ERROR_10017, body.getTenantId(), body.getProductCode());
        }
        if (!GoodsCategoryEnum.APP.name().equalsIgnoreCase(originAuthVO.getProductType())) {
            throw new BusinessException(I18nError.ERROR_10025, body.getProductCode());
        }
        if (Boolean.TRUE.equals(originAuthVO.getBufferPeriod())) {
            throw new BusinessException(I18nError.ERROR_10026, body.getTenantId(), body.getProductCode());
        }
    }

    private void appAuthChangeLogs(AuthorizationVO originAuthVO) {
        // Reloads the authorization after the update and sends a field-by-field comparison against
        // the snapshot. The log is sent only when the reload finds the authorization.
        AuthorizationVO modifyAuthVO = authorizeQueryService.getAuthorization(originAuthVO.getPurchaseId());
        SaveCompareOpLog dto = new SaveCompareOpLog();
        dto.setAppId("digiwincloud");
        dto.setModuleId("default");
        dto.setActId("default");
        dto.setSource("CAC");
        dto.setActionId("tenant.app.update");
        dto.setTableName("purchase");
        dto.setEditUserId(UserUtils.getUserId());
        dto.setEditUserName(UserUtils.getUserName());
        dto.setRemark(I18nCode.EXPIRATION_SYSTEM_BUFFER_EXTENSION.getMessage());
        dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());

        // Lists the fields the log service compares, each with a display label, including module
        // expiry under enabledModules.
        List<Map<String, String>> logFieldList = new ArrayList<>();
        String fieldName = "fieldName";
        String displayName = "displayName";

        Map<String, String> map = new HashMap<>();
        map.put(fieldName, "remainingUsage");
        map.put(displayName, "剩余次数");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "totalUsage");
        map.put(displayName, "总使用数量");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "expiredTime");
        map.put(displayName, "到期时间");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "effectiveTime");
        map.put(displayName, "授权开通日");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "bufferPeriod");
        map.put(displayName, "授权缓冲期");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "enabledModules");
        map.put(displayName, "变更模组");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "enabledModules.expiredTime");
        map.put(displayName, "授权到期时间");
        logFieldList.add(map);

        dto.setLogFieldList(logFieldList);

        // Tells the log service how to pair old and new records: the root by purchaseId, and
        // modules by id, shown by name.
        List<Map<String, String>> primaryKeyList = new ArrayList<>();
        map = new HashMap<>();
        map.put("path", "");
        map.put("keyName", "purchaseId");
        primaryKeyList.add(map);

        map = new HashMap<>();
        map.put("path", "enabledModules");
        map.put("keyName", "id");
        map.put("showField", "name");
        primaryKeyList.add(map);
        dto.setPrimaryKeyList(primaryKeyList);

        if (modifyAuthVO != null) {
            dto.setPrimaryKey(modifyAuthVO.getPurchaseId());
            dto.setTenantId(modifyAuthVO.getTenantId());
            dto.setTableName(modifyAuthVO.getTenantName());
            dto.setModifyJson(OBJECT_MAPPER.convertValue(modifyAuthVO, Map.class));
            dto.setOriginJson(OBJECT_MAPPER.convertValue(originAuthVO, Map.class));
            lmcService.saveCompareOpLog(dto, UserUtils.getToken(), dto.getTenantId());
        }
    }

    @Override
    public ObsoleteCheckResult obsoleteAuthorization(List<ObsoleteTenantAuthInfo> obsoleteAuthInfos) {
        // Voids each listed tenant goods authorization. When old values are supplied it restores
        // them, otherwise it expires the authorization now. Writes run only after all checks pass.
        List<String> tenantIds = obsoleteAuthInfos.stream().map(ObsoleteTenantAuthInfo::getTenantId).collect(Collectors.toList());
        List<String> goodsCodes = obsoleteAuthInfos.stream().map(ObsoleteTenantAuthInfo::getGoodsCode).collect(Collectors.toList());
        ObsoleteCheckResult result = new ObsoleteCheckResult();
        if (!CollectionUtils.isEmpty(tenantIds) && !CollectionUtils.isEmpty(goodsCodes)) {
            List<CloudPurchaseDTO> purchaseList = authorizeQueryService.getCloudPurchase(tenantIds, goodsCodes);
            List<CloudPurchaseDTO> finalPurchaseList = new ArrayList<>();
            for (CloudPurchaseDTO p : purchaseList) {
                // The first request entry with the same tenant and goods code drives the change.
                // Authorizations with no matching entry are left alone.
                ObsoleteTenantAuthInfo matchAuthInfo = obsoleteAuthInfos.stream().filter(o -> p.getCustomerId().equals(o.getTenantId()) && p.getProductCode().equals(o.getGoodsCode())).findFirst().orElse(null);
                if (matchAuthInfo != null) {
                    p.setSourceId(matchAuthInfo.getSourceId());
                    p.setMemo(matchAuthInfo.getRemark());
                    p.setInitialize(0);
                    // With both old expiry and old usage bound supplied, the authorization is
                    // rolled back to those values instead of being ended now.
                    if (matchAuthInfo.getOldExpiredDateTime() != null && matchAuthInfo.getOldTotalUsageBound() != null) {
                        if (!matchAuthInfo.getPlatform()) {
                            // When checkObsoleteAuthEnable returns true, the goods is not voided.
                            // For non-platform goods this marks the result failed and adds the
                            // goods code to the message; platform goods are skipped silently.
                            if (paymentTypeContext.checkObsoleteAuthEnable(p, matchAuthInfo)) {
                                String errorMsg = String.format("租户下%s应用%s授权信息与出货旧信息不一致，不能作废授权", matchAuthInfo.getTenantId(), matchAuthInfo.getGoodsCode());
                                logger.error(errorMsg);
                                result.setSuccess(false);
                                result.setMessage(buildErrorMsg(result.getMessage(), matchAuthInfo.getGoodsCode()));
                                continue;
                            }
                            // Non-platform rollback restores the start and expiry, moves every
                            // module, action and condition to the restored expiry, and keeps each
                            // module's previous expiry as its old expiry.
                            p.setEffectiveDateTime(matchAuthInfo.getOldEffectiveDateTime());
                            p.setExpiredDateTime(matchAuthInfo.getOldExpiredDateTime());
                            p.getModules().forEach(m -> {
                                m.setOldExpiredTime(m.getExpiredTime());
                                m.setExpiredTime(p.getExpiredDateTime());
                                if (!CollectionUtils.isEmpty(m.getActions())) {
                                    m.getActions().forEach(a -> updateActionAuthInfo(a, m.getExpiredTime()));
                                }
                            });
                            // Seat-based authorizations get their seat total restored; only
                            // otherwise, when usage-based, is the usage total restored.
                            if (p.getTotalCount() > 0) {
                                p.setTotalCount(matchAuthInfo.getOldTotalUsageBound());
                            } else if (p.getTotalUsage() > 0) {
                                p.setTotalUsage(matchAuthInfo.getOldTotalUsageBound());
                            }
                            finalPurchaseList.add(p);
                        } else {
                            if (paymentTypeContext.checkObsoleteAuthEnable(p, matchAuthInfo)) {
                                continue;
                            }
                            // Platform rollback restores only the purchase expiry; modules keep
                            // their dates.
                            p.setExpiredDateTime(matchAuthInfo.getOldExpiredDateTime());
                            finalPurchaseList.add(p);
                        }
                    } else {
                        if (!matchAuthInfo.getPlatform()) {
                            if (paymentTypeContext.checkObsoleteAuthEnable(p, matchAuthInfo)) {
                                logger.error(String.format("租户%s下应用%s的授权与当前作废授权不匹配，无法作废，请确认！", p.getCustomerId(), p.getProductCode()));
                                result.setSuccess(false);
                                result.setMessage(buildErrorMsg(result.getMessage(), matchAuthInfo.getGoodsCode()));
                                continue;
                            }
                            // Without old values, the purchase and every module and action end
                            // now.
                            p.setExpiredDateTime(LocalDateTime.now());
                            p.getModules().forEach(m -> {
                                m.setOldExpiredTime(m.getExpiredTime());
                                m.setExpiredTime(LocalDateTime.now());
                                if (!CollectionUtils.isEmpty(m.getActions())) {
                                    m.getActions().forEach(a -> updateActionAuthInfo(a, m.getExpiredTime()));
                                }
                            });
                            finalPurchaseList.add(p);
                        } else {
                            if (paymentTypeContext.checkObsoleteAuthEnable(p, matchAuthInfo)) {
                                continue;
                            }
                            p.setExpiredDateTime(LocalDateTime.now());
                            p.getModules().forEach(m -> {
                                m.setOldExpiredTime(m.getExpiredTime());
                                m.setExpiredTime(LocalDateTime.now());
                                if (!CollectionUtils.isEmpty(m.getActions())) {
                                    m.getActions().forEach(a -> updateActionAuthInfo(a, m.getExpiredTime()));
                                }
                            });
                            finalPurchaseList.add(p);
                        }
                    }
                }
            }
            // The updates run only while result.getSuccess() is true after the loop. A single
            // non-platform mismatch sets it false and blocks every update in the request.
            if (result.getSuccess()) {
                finalPurchaseList.forEach(p -> authorizeRegistrarService.update(p));
            }
        }
        return result;
    }

    /**
     * Sets the expiry on the action and its conditions, then recurses into nested actions, so the
     * whole subtree ends up with one date.
     */
    public void updateActionAuthInfo(AuthorizationActionVO action, LocalDateTime expiredTime) {
        action.setExpiredTime(expiredTime);
        if (!CollectionUtils.isEmpty(action.getCondition())) {
            action.getCondition().forEach(c -> c.setExpiredTime(expiredTime));
        }
        if (!CollectionUtils.isEmpty(action.getActions())) {
            action.getActions().forEach(a -> updateActionAuthInfo(a, expiredTime));
        }
    }

    private String buildErrorMsg(String errorMessage, String goodsCode) {
        // Joins goods codes with semicolons: an empty message plus A gives A, then adding B gives
        // A;B.
        return StringUtils.isEmpty(errorMessage) ? goodsCode : errorMessage + ";" + goodsCode;
    }

    /**
     * 批量增加闭环子商品授权
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAddBundleChildren(TenantPurchaseParameterVO body) {
        // Target tenants come from the request. With allChecked, every tenant holding the bundle
        // goods is added too, without expired ones when exclusion is asked.
        List<String> tenantIds = Optional.ofNullable(body.getTenantIds()).orElse(new ArrayList<>());
        List<Purchase> all = purchaseCrudService.findByGoodsCode(body.getAppId());
        if (Boolean.TRUE.equals(body.getAllChecked())) {
            tenantIds.addAll(all.stream().filter(a -> !Boolean.TRUE.equals(body.isExcludeExpiredTenant()) || !a.getExpiredDateTime().isBefore(LocalDateTime.now())).map(Purchase::getCustomerId).collect(Collectors.toList()));
        }

        // Customers, the bundle purchase and its count are keyed by tenant or purchase id, so each
        // tenant's values are found without another query.
        HashMap<String, Customer> tenantMap = customerRepository.findByIdIn(tenantIds).stream().collect(HashMap::new, (m, v) -> m.put(v.getId(), v), HashMap::putAll);
        HashMap<String, Purchase> purchaseMap = all.stream().collect(HashMap::new, (m, v) -> m.put(v.getCustomerId(), v), HashMap::putAll);
        List<PurchaseCount> allCount = purchaseCountCrudService.findByPurchaseIds(all.stream().map(Purchase::getId).collect(Collectors.toList()));
        HashMap<String, PurchaseCount> countMap = allCount.stream().collect(HashMap::new, (m, v) -> m.put(v.getPurchaseId(), v), HashMap::putAll);

        ArrayList<GoodsAuthDO> toAuth = new ArrayList<>();
        for (AddBundleChildVO bundleChild : body.getBundleChildren()) {
            for (String tenantId : tenantIds) {
                Customer customer = tenantMap.get(tenantId);
                Purchase purchase = purchaseMap.get(tenantId);
                // Each tenant is expected to hold the bundle goods; its purchase and count rows
                // supply the dates and user number.
                PurchaseCount purchaseCount = countMap.get(purchase.getId());
                GoodsAuthDO vo = new GoodsAuthDO();
                vo.setAppId(bundleChild.getAppId());
                vo.setStrategyCode(bundleChild.getStrategyCode());
                vo.setSourceId(body.getSourceId());
                vo.setTenantId(tenantId);
                vo.setTenantName(customer.getName());
                vo.setEffectiveDateTime(purchase.getEffectiveDateTime());
                vo.setExpiredDateTime(purchase.getExpiredDateTime());
                // Seat-based bundles pass their seat bound as the user number; otherwise the usage
                // bound is used. For example, seat bound 0 and usage bound 500 gives 500.
                vo.setUserNumber(purchaseCount.getTotalCountBound() > 0 ? purchaseCount.getTotalCountBound() : purchaseCount.getTotalUsageBound());
                // The bundle code and name come from the first purchase of the bundle goods; every
                // row in that list shares the goods code asked for.
                vo.setBundleCode(all.get(0).getProductCode());
                vo.setBundleName(all.get(0).getProductName());
                toAuth.add(vo);
            }
        }

        // One remote call authorizes every child goods for every tenant.
        omcService.purchaseApp(toAuth);
    }
}
