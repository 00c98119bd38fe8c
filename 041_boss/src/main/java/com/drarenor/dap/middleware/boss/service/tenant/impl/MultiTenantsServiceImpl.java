/*
 * Provisions sub-tenants under a source tenant and passes their application authorizations to
 * remote services. creatSubTenantsBySource either creates new test tenants copied from the source,
 * or resolves existing tenants by id. It then writes per-app secret-key rows and may copy
 * ServiceCloud roles. checkMissingPlatform widens the requested goods with the platform apps they
 * depend on. copyAppAuth pushes authorizations to CAC and OMC, and createPendingPreOrders forwards
 * goods whose authorization is 0 to OMC. The shared MultiTenantsVO is mutated along the way: sids,
 * customer ids and app ids written by one method are read by the others.
 */
package com.drarenor.dap.middleware.boss.service.tenant.impl;

import com.drarenor.dap.middleware.boss.service.tenant.MultiTenantsService;
import com.drarenor.dap.middleware.boss.support.remote.BossMessageService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantsVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.SysInTenantRepository;
import com.drarenor.dap.middleware.iam.repository.TenantCertificationRepository;
import com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.util.SecretKeyUtil;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MultiTenantsServiceImpl implements MultiTenantsService {

    private static final Logger logger = LoggerFactory.getLogger(MultiTenantsServiceImpl.class);

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantCertificationRepository tenantCertificationRepository;

    @Autowired
    private InvoiceInfoService invoiceInfoService;

    @Autowired
    private TenantInitializeService tenantInitializeService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private InvoiceInfoCrudService invoiceInfoCrudService;

    @Autowired
    private InvoiceReceiversCrudService invoiceReceiversCrudService;

    /**
     * Read only in createOtherInfo, where its country value decides whether the source tenant's
     * certification is copied.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantCertificationCrudService tenantCertificationCrudService;

    @Autowired
    private SysInTenantRepository sysInTenantRepository;

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private CacService cacService;

    @Autowired
    private BossMessageService bossMessageService;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;

    @Autowired
    private OmcService omcService;
    @Autowired
    private TenantService tenantService;

    @Autowired
    private ChangeLogService changeLogService;

    /**
     * 创建子租户
     *
     * @param sourceTenant 源租户
     * @param user         操作用户
     * @param multiTenantsVO         子租户信息
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void creatSubTenantsBySource(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO) {
        // The same SubTenantVO objects are filled in below and read again by createSysAuth,
        // copyRoleForServiceCloud and copyAppAuth, so those see the resolved sids.
        List<SubTenantVO> subs = multiTenantsVO.getSubTenant();
        // True creates brand-new tenants from the request; false binds the request to tenants that
        // already exist, looked up by their ids.
        if (multiTenantsVO.getCreateSubTenant()) {
            // The certification and invoice info are fetched once from the source and reused for
            // every new sub-tenant. createOtherInfo skips either part when it is null.
            TenantCertification sourceTenantCertification = tenantCertificationRepository.findByTenantSid(sourceTenant.getSid());
            // 获取发票信息
            InvoiceInfoVO invoiceInfoVO = invoiceInfoService.getInvoiceInfoContainReceiver(sourceTenant.getSid());
            // Because of the transactional annotation, an exception for any sub-tenant rolls back
            // the database writes made for all of them in this call.
            subs.forEach(subTenant -> {
                // 创建子租户
                Tenant tenant = createSubTenant(subTenant, sourceTenant, user);
                // 创建租户其它信息
                createOtherInfo(invoiceInfoVO, tenant, sourceTenantCertification);
                // Writing back the generated sid is what lets createSysAuth key its SysInTenant
                // rows to the new tenant instead of a null sid.
                subTenant.setSid(tenant.getSid());
                subTenant.setCustomerServiceCode(tenant.getCustomerId());
                subTenant.setPotentialCustomerId(tenant.getPotentialCustomerId());
            });
            // Still runs when subs is empty; it then iterates nothing and saves an empty list.
            createSysAuth(multiTenantsVO, user);
        } else {
            // An empty list in this branch returns before createSysAuth and
            // copyRoleForServiceCloud, unlike the create branch.
            if (subs.isEmpty()) {
                return;
            }
            // A single query resolves all requested ids, rather than one lookup per sub-tenant.
            List<TenantSimpleVO> tenantSimpleVOS = tenantMapper.getTenantSidsByTenantIds(subs.stream().map(SubTenantVO::getId).collect(Collectors.toList()));
            List<String> tenantIds = tenantSimpleVOS.stream().map(TenantSimpleVO::getTenantId).collect(Collectors.toList());
            // Every requested id must come back from the query. Asking for A and B when only A
            // exists throws before any sid is written or any row is saved.
            if (subs.stream().anyMatch(s -> !tenantIds.contains(s.getId()))) {
                throw new BusinessException("授权子租户不存在");
            }
            subs.forEach(subTenant -> {
                // Matches on tenant id to copy the stored sid, customer id and potential customer
                // id onto the request entry.
                TenantSimpleVO tenantSimpleVO = tenantSimpleVOS.stream().filter(t -> t.getTenantId().equals(subTenant.getId())).findFirst().orElse(null);
                if (null == tenantSimpleVO) {
                    return;
                }
                subTenant.setSid(tenantSimpleVO.getTenantSid());
                subTenant.setCustomerServiceCode(tenantSimpleVO.getCustomerId());
                subTenant.setPotentialCustomerId(tenantSimpleVO.getPotentialCustomerId());
            });
            createSysAuth(multiTenantsVO, user);
        }
        // Runs after both branches, so role copying sees sids that are already filled in.
        copyRoleForServiceCloud(sourceTenant, multiTenantsVO);
    }

    @Override
    public void checkMissingPlatform(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO) {
        // Without goods there is nothing to extend, so appId is left unchanged too.
        if(CollectionUtils.isEmpty(multiTenantsVO.getGoodsVO())){
            return;
        }
        // Looks up platform relations for the requested app ids.
        List<SysWithPlatformVO> allRelation = sysMapper.findPlatformBySysIds(multiTenantsVO.getAppId());
        // Builds app id → platform ids, dropping null rows and null platform ids. Rows (A,[P1,P2])
        // and (B,[P1]) give {A:[P1,P2], B:[P1]}.
        Map<String, List<String>> sysIdToPlatformId =
                allRelation.stream()
                        .filter(Objects::nonNull)
                        .flatMap(item -> {
                            List<String> sysPlatForms = item.getPlatformVOS();
                            String key = item.getId();
                            return sysPlatForms.stream()
                                    .filter(Objects::nonNull)
                                    .map(value -> new AbstractMap.SimpleEntry<>(key, value));
                        })
                        .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.mapping(Map.Entry::getValue, Collectors.toList())));

        if (!CollectionUtils.isEmpty(allRelation)) {
            // The source tenant's CAC authorizations are queried once by tenant id and searched in
            // addPlatform for each missing platform.
            List<AuthorizationResultVO> platformAuths = cacService.queryAllAuthorization(sourceTenant.getId());
            List<TenantApplicationVO> platFormApplicationVos = new ArrayList<>();
            for (TenantApplicationVO good : multiTenantsVO.getGoodsVO()) {
                if (sysIdToPlatformId.containsKey(good.getId())) {
                    List<String> platformIds = sysIdToPlatformId.get(good.getId());
                    for (String platformId : platformIds) {
                        // appId is shared across all goods and grows in this loop, so each
                        // platform is added at most once overall. With appId [A,B] and both
                        // needing P1, P1 is added for A's good and skipped for B's. Its tenant id
                        // is taken from the first good that needed it.
                        if (!multiTenantsVO.getAppId().contains(platformId)) {
                            platFormApplicationVos.add(addPlatform(good, platformId, platformAuths));
                            multiTenantsVO.getAppId().add(platformId);
                        }
                    }
                }
            }
            // New entries are collected separately and appended after the loop, since adding to
            // goodsVO inside its own for-each would disturb that iteration.
            multiTenantsVO.getGoodsVO().addAll(platFormApplicationVos);
        }
    }
    private TenantApplicationVO addPlatform(TenantApplicationVO good, String platformId, List<AuthorizationResultVO> platformAuths){
        // Platform codes are matched case-insensitively. No match leaves the new entry without
        // strategy, usage or modules.
        AuthorizationResultVO platformAuth = platformAuths.stream().filter(p -> platformId.equalsIgnoreCase(p.getCode())).findFirst().orElse(null);
        // The platform entry copies tenant and validity window from the good that required it and
        // is flagged as a platform.
        TenantApplicationVO platform = new TenantApplicationVO();
        platform.setId(platformId);
        platform.setTenantId(good.getTenantId());
        platform.setExpiredTime(good.getExpiredTime());
        platform.setEffectiveTime(good.getEffectiveTime());
        platform.setPlatform(true);
        if(platformAuth != null){
            platform.setStrategySid(Long.valueOf(platformAuth.getLastStrategyId()));
            platform.setTotalUsage(String.valueOf(platformAuth.getTotalUsage()));
            // Each enabled module is rebuilt field by field into a new object, so the entry does
            // not hold the CAC result's module instances.
            for(AuthorizationModuleVO enabledModule: platformAuth.getEnabledModules()){
                AuthorizationModuleVO module = new AuthorizationModuleVO();
                module.setId(enabledModule.getId());
                module.setName(enabledModule.getName());
                module.setExpiredTime(enabledModule.getExpiredTime());
                module.setTotalUsage(enabledModule.getTotalUsage());
                platform.getModules().add(module);
            }
        }
        return platform;
    }


    private void copyRoleForServiceCloud(Tenant sourceTenant, MultiTenantsVO multiTenantsVO) {
        // Checks the apps of the tenant whose sid is carried in the request, not those of the
        // sub-tenants.
        List<Sys> sysList = sysMapper.findByTenantSid(multiTenantsVO.getSid());
        // Role copying happens only when an app with id "ServiceCloud" is present.
        if(!CollectionUtils.isEmpty(sysList) && sysList.stream().anyMatch(a -> "ServiceCloud".equals(a.getId()))){
            // Restricts the copy to the roles mis, endUser and superUser, from the source to each
            // sub-tenant in turn.
            List<String> roleIdFilter = new ArrayList<>(Arrays.asList("mis", "endUser", "superUser"));
            for (SubTenantVO subTenantVO : multiTenantsVO.getSubTenant()) {
                tenantService.copyRole(sourceTenant.getSid(), subTenantVO.getSid(), null, null, roleIdFilter, false, false);
            }
        }
    }

    /**
     * 获取下一个子租户序号（现有最大序号加一）
     * @param sourceTenantSid 源租户的SID
     * @return 下一个子租户序号
     */
    @Override
    public Integer getMaxSubTenantNumber(Long sourceTenantSid) {
        // Only ids longer than four characters whose fourth-from-last character is '_' are
        // counted; their last three characters are parsed as the number. "acme_007" gives 7, so 8
        // is returned. "abc1234" is ignored, and no matching sub-tenants gives 1.
        int max = 0;
        List<Tenant> subtenantList = this.tenantCrudService
            .findBySourceTenantSid(sourceTenantSid);
        if (null != subtenantList && subtenantList.size() > 0) {
            for (Tenant t : subtenantList) {
                try {
                    String subtenantId = t.getId();
                    if (subtenantId.length() > 4) {
                        String interval = subtenantId
                            .substring(subtenantId.length() - 4, subtenantId.length() - 3);
                        subtenantId = subtenantId.substring(subtenantId.length() - 3);
                        if ("_".equals(interval)) {
                            int number = Integer.parseInt(subtenantId);
                            if (number > max) {
                                max = number;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A matching id with a non-numeric suffix, such as "acme_x7z", fails the whole
                    // call instead of being skipped.
                    throw new BusinessException(I18nError.PARAM_ERROR);
                }
            }
        }
        return max + 1;
    }

    /**
     * 创建简要子租户信息
     * @param tenantVO 子租户信息
     * @param sourceTenant 源租户信息
     * @param user 操作人
     * @return 子租户
     */
    private Tenant createSubTenant(SubTenantVO tenantVO, Tenant sourceTenant, User user) {
        // Starts as a property copy of the source, so every field not overwritten below keeps the
        // source's value.
        Tenant tenant = new Tenant();
        BeanUtils.copyProperties(sourceTenant, tenant);
        String tenantId = tenantVO.getId();
        // Checked after the copy but before any write, so a null or empty id stops the call before
        // anything is created.
        if (StringUtils.isEmpty(tenantId)) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }
        tenant.setId(tenantId);
        tenant.setName(tenantVO.getName());
        tenant.setSourceTenantSid(sourceTenant.getSid());
        // A fresh snowflake sid replaces the copied source sid, so the new row does not reuse the
        // source's key.
        tenant.setSid(SnowFlake.getInstance().newId());
        // Sub-tenants made here are always marked as test tenants.
        tenant.setTestTenant(true);
        // The sid returned by create is the one used for initialization and membership below.
        long tenantSid = this.tenantCrudService.create(tenant);
        this.tenantInitializeService.initDefaultTenant(tenantId,tenantSid,user.getId(),user.getSid());
        // Adds the operator as a member only when no row exists for this tenant/user pair.
        if (userInTenantCrudService.findByUnionKey(tenantSid,user.getSid())==null){
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(user.getSid());
            userInTenantCrudService.create(userInTenant);
            // Logs the new membership with the USER_DISABLE_UPDATE type name, keyed by the sid of
            // the row just created.
            this.changeLogService.createChangeLog(ChangeTypeEnum.USER_DISABLE_UPDATE.getName(), userInTenant,
                    "sid", String.valueOf(userInTenant.getSid()));
        }
        /* 源租户启用EOC时，初始化子租户的EOC信息 */
        if (sourceTenant.isEoc()) {
            // The EOC payload carries only sid, id and name of the new tenant.
            TenantInfoVO tenantInfoVO = new TenantInfoVO();
            tenantInfoVO.setSid(tenant.getSid());
            tenantInfoVO.setId(tenant.getId());
            tenantInfoVO.setName(tenant.getName());
            this.remoteEocService.initialize(tenantInfoVO);
        }
        return tenant;
    }

    /**
     * 创建租户的其他信息
     *
     * @param sourceInvoiceInfo          租户发票信息
     * @param tenant              新租户
     * @param sourceTenantCertification 租户认证信息
     */
    private void createOtherInfo(InvoiceInfoVO sourceInvoiceInfo, Tenant tenant, TenantCertification sourceTenantCertification) {
        if (sourceInvoiceInfo != null) {
            // generateInvoiceInfo gives a separate entity, which is then pointed at the new tenant
            // with a new sid.
            InvoiceInfo invoiceInfo = sourceInvoiceInfo.generateInvoiceInfo();
            invoiceInfo.setTenantSid(tenant.getSid());
            List<InvoiceReceiversVO> invoiceReceiversVOList = sourceInvoiceInfo.getReceivers();
            // The invoice sid is assigned before saving and before the receivers loop, because
            // each receiver is linked through it.
            invoiceInfo.setSid(SnowFlake.getInstance().newId());
            invoiceInfoCrudService.create(invoiceInfo);
            // The receivers belong to the VO shared across all sub-tenants. Their sids are
            // overwritten with fresh values on each call, so every sub-tenant gets new receiver
            // keys.
            invoiceReceiversVOList.forEach(invoiceReceivers -> {
                invoiceReceivers.setSid(SnowFlake.getInstance().newId());
                invoiceReceivers.setInvoiceSid(invoiceInfo.getSid());
                invoiceReceiversCrudService.create(invoiceReceivers.generateInvoiceReceivers());
            });
        }
        // Certification is copied only when the configured country is "TW", as a new row with its
        // own sid and the new tenant's sid.
        if (sourceTenantCertification != null && "TW".equals(envProperties.getCountry())) {
            TenantCertification tenantCertification = new TenantCertification();
            BeanUtils.copyProperties(sourceTenantCertification, tenantCertification);
            tenantCertification.setTenantSid(tenant.getSid());
            tenantCertification.setSid(SnowFlake.getInstance().newId());
            tenantCertificationCrudService.create(tenantCertification);
        }
    }

    /**
     * 创建应用授权的secret_Key
     *
     * @param multiTenantsVO    子租户信息
     * @param user              操作人
     */
    private void createSysAuth(MultiTenantsVO multiTenantsVO, User user) {
        // With no app ids nothing is written; only a warning is logged.
        if(multiTenantsVO.getAppId().isEmpty()){
            logger.warn("多租户授权时授权的应用为空");
            return;
        }
        // Apps are resolved against the tenant whose sid is on the request. Ids that are not found
        // are logged and skipped.
        List<Sys> sysList = sysMapper.findByTenantSid(multiTenantsVO.getSid());
        List<SysInTenant> sysInTenantList = new ArrayList<>();
        // Covers every sub-tenant × every app id: 2 sub-tenants and 3 apps give up to 6 rows.
        multiTenantsVO.getSubTenant().forEach(t -> multiTenantsVO.getAppId().forEach(o -> {
            Sys sys = sysList.stream().filter(s -> o.equals(s.getId())).findFirst().orElse(null);
            if (null == sys) {
                logger.error(String.format("应用%s不存在", o));
                // Returning from the lambda skips only this app id; the remaining pairs are still
                // processed.
                return;
            }
            // Pairs that already have a SysInTenant row are skipped, so repeating the request adds
            // no duplicates for them.
            if (!sysInTenantCrudService.existsByUnionKey(t.getSid(), sys.getSid())) {
                SysInTenant sysInTenant = new SysInTenant();
                // The secret key is derived from the sub-tenant id, the app id and the operator's
                // id.
                String secretKey = SecretKeyUtil.getSecretKey(t.getId(), o, user.getId());
                sysInTenant.setSecretKey(secretKey);
                sysInTenant.setSysSid(sys.getSid());
                sysInTenant.setTenantSid(t.getSid());
                EntityUtils.setCreateFields(sysInTenant);
                sysInTenantList.add(sysInTenant);
            }
        }));
        // All new rows are saved in one batch after the loops finish.
        sysInTenantRepository.saveAll(sysInTenantList);
    }

    /**
     * 复制应用授权信息
     *
     * @param sourceTenant      源租户
     * @param user              操作人
     * @param multiTenantsVO    子租户信息
     */
    @Override
    public void copyAppAuth(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO) {
        // The request VO starts with the source id, app ids and sub-tenants; the rest is filled in
        // per branch.
        CopyAppAuthVO copyAppAuthVO = new CopyAppAuthVO();
        copyAppAuthVO.setSourceTenantId(sourceTenant.getId());
        copyAppAuthVO.setAppIds(multiTenantsVO.getAppId());
        copyAppAuthVO.setCustomers(multiTenantsVO.getSubTenant());
        // Current CAC authorizations for the sub-tenants and apps are read before any copy, so
        // oldAuthInfo holds the state before this call.
        List<CacAuth> cacAuths = cacService.getTenantsAndApps(copyAppAuthVO.getCustomers().stream().map(SubTenantVO::getId).collect(Collectors.toList()),copyAppAuthVO.getAppIds());
        // Type 0 calls CAC before customer ids, type and authorizations are set. Any other type
        // sets all of them, including sourceCode, before calling CAC.
        if (0 == multiTenantsVO.getType()) {
            copyAppAuthVO.setSourceId("MultiTenantAuthorization");
            cacService.copyAppAuth(copyAppAuthVO);
            copyAppAuthVO.setCustomerId(sourceTenant.getCustomerId());
            copyAppAuthVO.setPotentialCustomerId(sourceTenant.getPotentialCustomerId());
            copyAppAuthVO.setType(0);
            multiTenantsVO.getGoodsVO().forEach(a -> {
                // Total usage is cleared on each good only in this branch.
                a.setTotalUsage(null);
                // Each good's tenantId must name one of the sub-tenants, because the match is
                // dereferenced directly.
                SubTenantVO tenantVO = copyAppAuthVO.getCustomers().stream().filter(t -> t.getId().equals(a.getTenantId())).findFirst().orElse(null);
                a.setTenantSid(tenantVO.getSid());
                a.setCustomerServiceCode(tenantVO.getCustomerServiceCode());
                a.setPotentialCustomerId(tenantVO.getPotentialCustomerId());
                CacAuth cacAuth = cacAuths.stream().filter(c -> c.getTenantId().equals(a.getTenantId())).findFirst().orElse(null);
                if(cacAuth != null){
                    // Keeps the existing authorization for this app, or null when the tenant has
                    // no entry for it.
                    AuthDataDO authDataDO = cacAuth.getApps().stream().filter(p -> p.getAppId().equals(a.getId())).findFirst().orElse(null);
                    a.setOldAuthInfo(authDataDO);
                }
            });
            copyAppAuthVO.setAuthorizations(multiTenantsVO.getGoodsVO());
            omcService.batchInitializeApps(copyAppAuthVO);
            // Only type 0 sends a message, passing the goods, source tenant, operator name and
            // createSubTenant flag.
            bossMessageService.sendMultiTenantsAuthorizationToPM(copyAppAuthVO,multiTenantsVO.getGoodsVO(),sourceTenant,user.getName(),multiTenantsVO.getCreateSubTenant());
        } else {
            copyAppAuthVO.setSourceId("TestTenantAuthorization");
            copyAppAuthVO.setCustomerId(sourceTenant.getCustomerId());
            copyAppAuthVO.setPotentialCustomerId(sourceTenant.getPotentialCustomerId());
            copyAppAuthVO.setSourceCode(multiTenantsVO.getSourceCode());
            multiTenantsVO.getGoodsVO().forEach(a -> {
                SubTenantVO tenantVO = copyAppAuthVO.getCustomers().stream().filter(t -> t.getId().equals(a.getTenantId())).findFirst().orElse(null);
                a.setTenantSid(tenantVO.getSid());
                a.setCustomerServiceCode(tenantVO.getCustomerServiceCode());
                a.setPotentialCustomerId(tenantVO.getPotentialCustomerId());
                CacAuth cacAuth = cacAuths.stream().filter(c -> c.getTenantId().equals(a.getTenantId())).findFirst().orElse(null);
                if(cacAuth != null){
                    AuthDataDO authDataDO = cacAuth.getApps().stream().filter(p -> p.getAppId().equals(a.getId())).findFirst().orElse(null);
                    a.setOldAuthInfo(authDataDO);
                }
            });
            copyAppAuthVO.setAuthorizations(multiTenantsVO.getGoodsVO());
            // Type is set to 1 here regardless of the incoming value.
            copyAppAuthVO.setType(1);
            cacService.copyAppAuth(copyAppAuthVO);
            omcService.batchInitializeApps(copyAppAuthVO);
        }
    }

    @Override
    public void createPendingPreOrders(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO) {
        List<TenantApplicationVO> goodsVOs = multiTenantsVO.getGoodsVO();
        // Only goods whose authorization equals 0 are kept; the null check comes first because
        // comparing a null Integer with 0 would throw. [0, 1, null] keeps only the first.
        List<TenantApplicationVO> pendingPreOrders = goodsVOs.stream().filter(a -> a.getAuthorization() != null && a.getAuthorization() == 0).collect(Collectors.toList());
        if(pendingPreOrders.isEmpty()){
            logger.info("没有待开通单");
            return;
        }
        // A separate VO carries just the pending goods and the sub-tenants, leaving the caller's
        // goods list unfiltered.
        MultiTenantsVO input = new MultiTenantsVO();
        input.setGoodsVO(pendingPreOrders);
        input.setSubTenant(multiTenantsVO.getSubTenant());
        omcService.copySubTenantPreOrders(input);
    }
}
