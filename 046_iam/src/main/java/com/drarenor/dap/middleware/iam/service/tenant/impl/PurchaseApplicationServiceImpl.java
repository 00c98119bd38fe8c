/*
 * Records that a tenant has purchased an app by creating SysInTenant rows with generated secret
 * keys, and can cascade the purchase to platform systems linked to that app. The string-id entry
 * points load the tenant, throw TENANT_NOT_EXISTED if it is absent, and delegate to the Tenant
 * overload, which resolves the app id, loads the Sys from cache, then either updates an existing
 * row's client credentials or creates a new one. purchaseAppWithAuthLanding builds on that
 * overload and then sends a CacAuth with one Goods entry to CacService. deletePurchaseGoods undoes
 * a purchase remotely and locally. purchaseAppForPreOrderInLanding builds a CacAuth from GMC goods
 * data and logs failures instead of throwing.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.SysOnPlatform;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.SysOnPlatformRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.iam.util.SecretKeyUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class PurchaseApplicationServiceImpl implements PurchaseApplicationService {

    private static final Logger log = LoggerFactory.getLogger(PurchaseApplicationServiceImpl.class);

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;

    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private CacService cacService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private SysOnPlatformRepository sysOnPlatformRepository;

    @Autowired
    private CommonCacheService commonCacheService;

    @Override
    public void purchaseApplication(String tenantId, String userId, SysVO sysVO, boolean cascadePlatform) {
        Tenant tenant = this.tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        this.purchaseApplication(tenant, userId, sysVO, cascadePlatform);
    }

    @Override
    public void purchaseApplicationList(String tenantId, String userId, List<SysVO> sysVOS, Boolean cascadePlatform) {
        Tenant tenant = this.tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        // Apps are processed one by one in list order; an exception on one stops the remaining
        // apps.
        sysVOS.forEach(sysVO -> {
            purchaseApplication(tenant, userId, sysVO, cascadePlatform);
        });
    }

    @Override
    @Transactional
    public void deletePurchaseGoods(DeletePurchaseGoods goods) {
        long sysSid = this.sysCrudService.getSidById(goods.getGoodsCode());
        Tenant tenant = this.tenantCrudService.findById(goods.getTenantId());
        if (tenant != null) {
            this.cacService.deletePurchaseGoods(goods.getTenantId(), goods.getGoodsCode());
            this.sysInTenantCrudService.deleteByUnionKey(tenant.getSid(), sysSid);
            this.messageService.sendDeletePurchaseGoods(goods);
            this.changeLogService.saveDeletePurchaseGoodsChangeLogs(goods);
        }
    }

    @Override
    public Long purchaseApplication(Tenant tenant, String userId, SysVO sysVO, boolean cascadePlatform) {
        // The id is chosen like this: a non-empty id is used as is; otherwise idFirst, with "_"
        // and idSecond appended when present. Example: id empty, idFirst "A", idSecond "B" gives
        // "A_B"; idSecond empty gives "A".
        String sysId = null;
        if (StringUtils.isEmpty(sysVO.getId())) {
            if (!StringUtils.isEmpty(sysVO.getIdFirst())) {
                sysId = sysVO.getIdFirst();
                if (!StringUtils.isEmpty(sysVO.getIdSecond())) {
                    sysId += "_" + sysVO.getIdSecond();
                }
            }
        } else {
            sysId = sysVO.getId();
        }
        Sys sys = this.commonCacheService.getSysById(sysId);
        // An id unknown to the cache fails the purchase with SYS_NOT_EXISTED.
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, sysId);
        }

        long sysSid = sys.getSid();
        SysInTenant existedApp = this.sysInTenantCrudService.findByUnionKey(tenant.getSid(), sysSid);
        // On repeat purchase no new row is created, but the platform cascade still runs, so
        // missing platform apps get added.
        if (existedApp != null) {
            if (cascadePlatform) {
                purchasePlatformApplication(tenant, sysId, userId);
            }

            // Credentials are rewritten only when the incoming clientId has text and the clientId
            // or secret differs. Example: stored "c1"/"s1", incoming "c1"/"s2" updates; incoming
            // blank clientId never updates. clientInstanceId is copied along without being
            // compared.
            if (StringUtils.hasText(sysVO.getClientId()) && (
                    !sysVO.getClientId().equals(existedApp.getClientId()) ||
                            !Objects.equals(sysVO.getClientSecret(), existedApp.getClientSecret()))) {
                existedApp.setClientId(sysVO.getClientId());
                existedApp.setClientInstanceId(sysVO.getClientInstanceId());
                existedApp.setClientSecret(sysVO.getClientSecret());

                this.sysInTenantCrudService.update(existedApp);
            }
            return sysSid;
        }

        SysInTenant sysInTenant = new SysInTenant();
        // The secret key is derived from the tenant id, the resolved sys id and the purchasing
        // user id.
        String secretKey = SecretKeyUtil.getSecretKey(tenant.getId(), sysId, userId);
        sysInTenant.setSecretKey(secretKey);
        sysInTenant.setSysSid(sysSid);
        sysInTenant.setTenantSid(tenant.getSid());
        sysInTenant.setClientInstanceId(sysVO.getClientInstanceId());
        sysInTenant.setClientId(sysVO.getClientId());
        sysInTenant.setClientSecret(sysVO.getClientSecret());
        // The token lifetime is copied from the Sys definition when the row is created.
        sysInTenant.setTokenExpire(sys.getTokenExpire());

        this.sysInTenantCrudService.create(sysInTenant);
        // The cascade runs after the app row exists.
        if (cascadePlatform) {
            purchasePlatformApplication(tenant, sysId, userId);
        }
        return sysSid;
    }

    /**
     * For each platform system linked to sysId, creates a tenant row unless the tenant already
     * owns an app with that id. These rows carry a secret key and token expiry but no client id,
     * instance or secret.
     */
    private void purchasePlatformApplication(Tenant tenant, String sysId, String userId) {
        List<SysOnPlatform> sysOnPlatforms = this.sysOnPlatformRepository.getBySysId(sysId);
        // An app with no platform links leaves the tenant unchanged.
        if (!sysOnPlatforms.isEmpty()) {
            List<String> platformIds = sysOnPlatforms.stream()
                    .map(SysOnPlatform::getPlatformSysId)
                    .collect(Collectors.toList());
            List<Sys> platformSysList = this.sysCrudService.findByIdIn(platformIds);
            List<SysQueryResultVO> existedApps =
                    this.sysInTenantQueryService.getSysVOByTenantSid(tenant.getSid());
            platformSysList.forEach(p -> {
                // Ownership is matched by string id, not sid.
                if (!existedApps.stream().anyMatch(a -> a.getId().equals(p.getId()))) {
                    SysInTenant sysInTenant = new SysInTenant();
                    String secretKey = SecretKeyUtil.getSecretKey(tenant.getId(), p.getId(), userId);
                    sysInTenant.setSecretKey(secretKey);
                    sysInTenant.setSysSid(p.getSid());
                    sysInTenant.setTenantSid(tenant.getSid());
                    sysInTenant.setTokenExpire(p.getTokenExpire());

                    this.sysInTenantCrudService.create(sysInTenant);
                }
            });
        }
    }

    @Override
    public void purchaseAppWithAuthLanding(Long tenantSid, String tenantId, String tenantName,
                                           SysCascadeVO sysCascadeVO) {
        // The Tenant is built from the arguments rather than loaded, so it is not checked against
        // stored tenants.
        Tenant tenant = new Tenant(tenantSid, tenantId, tenantName);
        SysVO sysVO = sysCascadeVO.getApp();
        // The literal user id "virtual" feeds the secret key, and the platform cascade is off for
        // this path.
        Long sysSid = purchaseApplication(tenant, "virtual", sysVO, false);
        CacAuth cacAuth = new CacAuth();
        cacAuth.setTenantId(tenant.getId());
        cacAuth.setTenantName(tenant.getName());
        cacAuth.setAuthUser(Boolean.FALSE);

        Goods goods = new Goods();
        // The goods id and the selling strategy id both carry the tenant-app sys sid. Code and
        // itemId use sysVO.getId() directly, not the id resolved inside purchaseApplication.
        goods.setId(sysSid);
        goods.setCode(sysVO.getId());
        goods.setItemId(sysVO.getId());
        goods.setDisplayName(sysVO.getName());
        goods.setDealer(Boolean.FALSE);
        goods.setVersion("1.0.0.0");
        goods.setPaymentType(3);
        goods.setOrderNumber(1);

        SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
        sellingStrategyVO.setId(sysSid);
        List<AuthorizationModuleVO> enabledModules = new ArrayList<>();
        // Each module becomes an AuthorizationModuleVO carrying only its id and name.
        sysCascadeVO.getModules().forEach(m -> {
            AuthorizationModuleVO enabledModule = new AuthorizationModuleVO();
            enabledModule.setId(m.getId());
            enabledModule.setName(m.getName());
            enabledModules.add(enabledModule);
        });
        sellingStrategyVO.setEnabledModules(enabledModules);
        sellingStrategyVO.setCustomAttributes(new ArrayList<>());
        goods.setSellingStrategy(sellingStrategyVO);
        // The goods is added to the list returned by getAuthorizations, so that list must already
        // exist.
        cacAuth.getAuthorizations().add(goods);
        cacService.purchaseOrUpdateApp(cacAuth);
    }

    @Override
    public void purchaseAppForPreOrderInLanding(String appId, Tenant tenant, String authUserId){
        try {
            // Any failure here or in the CAC call below is caught and logged, so the caller is
            // never told that the authorization failed.
            Goods goods = gmcService.getGoodsInfoForTestEnv(appId);
            CacAuth cacAuth = new CacAuth();
            cacAuth.setTenantId(tenant.getId());
            cacAuth.setTenantName(tenant.getName());
            cacAuth.setUserId(authUserId);
            cacAuth.setAuthUser(Boolean.TRUE);
            goods.setOrderNumber(1);
            goods.setTotalUsage(5L);
            goods.setTotalCount(5L);
            goods.setCategory(3);
            // The effective time is truncated to whole seconds, and the expiry is fixed at the
            // last second of year 9999.
            goods.setEffectiveTime(LocalDateTime.now().withNano(0));
            goods.setExpiredTime(LocalDateTime.of(9999, 12, 31, 23, 59, 59));

            // The first selling strategy of the fetched goods becomes its chosen strategy.
            SellingStrategyVO goodsStrategy = goods.getFirstSellingStrategy();
            goods.setSellingStrategy(goodsStrategy);

            cacAuth.getAuthorizations().add(goods);
            cacService.purchaseApp(cacAuth);
        }catch (Exception ex){
            log.error("控制台下地:注册应用{}授权失败", appId, ex);
        }
    }
}
