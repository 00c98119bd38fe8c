/*
 * Answers read-only tenant questions for the IAM service: tenant summaries, authorized application
 * lists, contact targets for site messages, certification and corp configuration, and checks for
 * whether a tenant already exists in other deploy areas. The main path builds TenantApplication
 * lists in two stages. First, CAC authorization results are joined with GMC goods language data,
 * developer app tokens, local Sys rows and module rows. Then getInsideApplication appends locally
 * assigned systems missing from the list and copies their secret keys and back URIs onto entries
 * with the same id. Paged queries rely on PageHelper's thread-bound page, which is started just
 * before the mapper call.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TeamEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.MessageTargetVO;
import com.drarenor.dap.middleware.iam.domain.SiteMessageDTO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QuerySysInTenantPageVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantContactInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantIdDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSearchVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.ServicerMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.ModuleRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cbm.TenantAppIamVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsAlias;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsLanguage;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.language.service.LanguageService;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 租户查询相关服务
 *
 */
@Service
public class TenantQueryServiceImpl implements TenantQueryService {

    private final static Logger log = LoggerFactory.getLogger(TenantQueryServiceImpl.class);
    private final static Logger LOGGER = LoggerFactory.getLogger(TenantQueryServiceImpl.class);
    @Autowired
    private LanguageService languageService;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private CacService cacService;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private CertificationRepository certificationRepository;
    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private ServicerMapper servicerMapper;

    @Autowired
    private DevSysService devSysService;
    @Autowired
    private SysRepository sysRepository;
    @Autowired
    private ModuleRepository moduleRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;
    @Autowired
    private SysMapper sysMapper;
    @Autowired
    private InvoiceInfoService invoiceInfoService;

    /**
     * Supplies the deploy area name that existsMultiAreas and checkExistsMuiltAreas resolve into a
     * DeployAreaEnum.
     */
    @Autowired
    private EnvProperties envProperties;
    /**
     * Called once per remote deploy area in existsMultiAreas, with the IAM URI that EnvUtils
     * builds for that area.
     */
    @Autowired
    private RemoteIamService remoteIamService;
    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;

    @Override
    public List<TenantApplication> getTenantApplicationByTenant(String tenantId, String categoryId) {
        // Delegates with platform goods excluded and API invoke counting off, so locally assigned
        // systems are appended only when categoryId is the APP category.
        return getTenantApplication(tenantId, categoryId, false, false);
    }

    @Override
    public void fillTenantApplicationByTenant(TenantAppIamVO input, String categoryId) {
        // Fills the caller's TenantAppIamVO in place instead of returning a list; the CAC
        // authorizations must already be set on input, because this path never queries CAC itself.
        fillTenantApplicationV2(input, categoryId, false);
    }

    @Override
    public TenantInfoVO getTenantSimpleInfo(String tenantId, Boolean withInvoiceInfo) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        // Spring's Assert.notNull throws IllegalArgumentException with this message for an unknown
        // id, unlike the BusinessException used by the application queries below.
        Assert.notNull(tenant, String.format("租户[%s]不存在", tenantId));
        TenantInfoVO tenantInfoVO = new TenantInfoVO(tenant);
        tenantInfoVO.setEmail(tenant.getEmail());
        tenantInfoVO.setIsv(tenant.isIsv());
        tenantInfoVO.setOffline(tenant.isOffline());
        tenantInfoVO.setBackUri(tenant.getBackUri());
        tenantInfoVO.setComeFrom(tenant.getComeFrom());
        tenantInfoVO.setDealer(tenant.isDealer());

        // 填充发票抬头信息
        if (ObjectUtils.nullSafeEquals(Boolean.TRUE, withInvoiceInfo)) {
            InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenant.getSid());
            // A tenant without an invoice record keeps a null invoice title.
            if (null != invoiceInfo) {
                tenantInfoVO.setInvoiceTitle(invoiceInfo.getInvoiceTitle());
            }
        }
        return tenantInfoVO;
    }

    @Override
    public TenantInfoVO getTenantSimpleInfo(Long sid) {
        Tenant tenant = tenantCrudService.findBySid(sid);
        // Same IllegalArgumentException contract as the id-based overload, here keyed by the
        // numeric sid.
        Assert.notNull(tenant, String.format("租户[%s]不存在", sid));
        TenantInfoVO tenantInfoVO = new TenantInfoVO(tenant);
        tenantInfoVO.setCreateDate(tenant.getCreateDate());
        tenantInfoVO.setCreateBy(tenant.getCreateBy());

        // A null creator becomes 0 so the id list holds no null element; if no user has sid 0 the
        // lookup finds nothing and createById stays null.
        Long createBy = Optional.ofNullable(tenant.getCreateBy()).orElse(0L);
        // Owner and creator are loaded with one repository call instead of two single lookups.
        List<Long> userSidList = Arrays.asList(tenant.getOwnerUserSid(), createBy);
        List<User> userList = userRepository.findAllById(userSidList);
        // Keyed by user sid so each role can be resolved by map lookup; a sid with no user leaves
        // the matching id field null.
        Map<Long, User> userMap = userList.stream().collect(Collectors.toMap(User::getSid, x -> x));

        tenantInfoVO.setOwnerUserSid(tenant.getOwnerUserSid());
        tenantInfoVO.setOwnerUserId(Optional.ofNullable(userMap.get(tenant.getOwnerUserSid()))
                .map(User::getId).orElse(null));

        tenantInfoVO.setCreateBy(tenant.getCreateBy());
        tenantInfoVO.setCreateById(Optional.ofNullable(userMap.get(createBy))
                .map(User::getId).orElse(null));
        return tenantInfoVO;
    }

    @Override
    public List<TenantSimpleVO> getTenantList(TenantSearchVO tenantSearchVO, int pageNum, int pageSize) {
        // Paging values go straight to the mapper; filtering uses only the search VO's app ids and
        // free-text content.
        return tenantMapper.getTenantList(pageNum, pageSize, tenantSearchVO.getAppIds(), tenantSearchVO.getTenantContent());
    }

    @Override
    public List<TenantApplication> getTenantApplicationAndPlatFormByTenant(TenantApplicationDTO dto) {
        // Always asks for the APP category with platform goods included, so CAC platform
        // authorizations and locally assigned systems are both merged; a null countApiInvoke
        // counts as false.
        return getTenantApplication(dto.getTenantId(), GoodsCategoryEnum.APP.id(), true, Boolean.TRUE.equals(dto.getCountApiInvoke()));
    }

    @Override
    public List<TenantApplication> getTenantApplicationByTenant(TenantApplicationDTO dto) {
        //get tenant simple application
        List<TenantApplication> tenantApplication = getTenantApplication(dto.getTenantId(), dto.getCategoryId(), Boolean.TRUE.equals(dto.getIncludePlatForm()), Boolean.TRUE.equals(dto.getCountApiInvoke()));
        // An empty combined list returns before any filter runs.
        if (CollectionUtils.isEmpty(tenantApplication)) {
            return Collections.emptyList();
        }

        //for filter
        if (!StringUtils.isEmpty(dto.getPlatformCode())) {
            // Keeps only applications whose platform codes contain the requested code; a null code
            // list is treated as empty, so such applications drop out. Example: code "web" keeps
            // an app with ["web","mobile"] and drops one with null codes.
            tenantApplication = tenantApplication.stream()
                    .filter(x -> Optional.ofNullable(x.getPlatformCodes())
                            .orElse(Collections.emptyList())
                            .contains(dto.getPlatformCode()))
                    .collect(Collectors.toList());
        }
        // Each filter below runs only when its DTO field is set and calls equals on the DTO value,
        // so an application with a null value is removed whenever that filter is active; set
        // filters combine as AND.
        if (dto.getDisabled() != null) {
            tenantApplication = tenantApplication.stream().filter(x -> dto.getDisabled().equals(x.getDisabled())).collect(Collectors.toList());
        }
        if (dto.getShowEntry() != null) {
            tenantApplication = tenantApplication.stream().filter(x -> dto.getShowEntry().equals(x.getShowEntry())).collect(Collectors.toList());
        }
        if (dto.getShowConsole() != null) {
            tenantApplication = tenantApplication.stream().filter(o -> dto.getShowConsole().equals(o.getShowConsole())).collect(Collectors.toList());
        }
        if (dto.getExpired() != null) {
            // isExpired returns a primitive that is boxed for the equals call, so expired
            // applications are matched against the DTO value directly.
            tenantApplication = tenantApplication.stream().filter(o -> dto.getExpired().equals(o.isExpired())).collect(Collectors.toList());
        }

        // hasText ignores a blank entrance value, whereas the platform-code check uses isEmpty,
        // where a whitespace-only code still filters.
        if (StringUtils.hasText(dto.getEocEntrance())) {
            tenantApplication = tenantApplication.stream().filter(o -> dto.getEocEntrance().equals(o.getEocEntrance())).collect(Collectors.toList());
        }
        return tenantApplication;
    }

    /**
     * The tenant must exist, otherwise TENANT_NOT_EXISTED is thrown. CAC entries are added first,
     * and locally assigned systems are appended afterwards. The order matters because
     * getInsideApplication skips ids already in the list and copies secret keys onto the CAC
     * entries.
     */
    private List<TenantApplication> getTenantApplication(String tenantId, String categoryId, boolean isIncludePlatForm, boolean countApiInvoke) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        List<TenantApplication> tenantApplications = new ArrayList<>();
        //get data from cac platform
        getCacAuthorizationApplication(tenant, categoryId, isIncludePlatForm, tenantApplications, countApiInvoke);
        //get data from api
        if (GoodsCategoryEnum.APP.id().equals(categoryId) || (isIncludePlatForm && GoodsCategoryEnum.PLATFORM.id().equals(categoryId))) {
            // Example: with categoryId equal to the PLATFORM id and isIncludePlatForm false, no
            // locally assigned systems are added; with the APP id they always are.
            getInsideApplication(tenant, tenantApplications);
        }
        return tenantApplications;
    }

    /**
     * The tenant and a new list are stored on input before any filling, so callers read the same
     * list that the helpers append to. In this method that list receives entries only from
     * getInsideApplication; the CAC step only enriches the authorization results held on input.
     */
    private void fillTenantApplicationV2(TenantAppIamVO input, String categoryId, boolean isIncludePlatForm) {
        Tenant tenant = tenantCrudService.findById(input.getTenantId());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, input.getTenantId());
        }
        input.setTenant(tenant);

        List<TenantApplication> tenantApplications = new ArrayList<>();
        input.setTenantApplications(tenantApplications);

        getCacAuthorizationApplicationV2(input, categoryId, isIncludePlatForm);
        //get data from api
        if (GoodsCategoryEnum.APP.id().equals(categoryId) || (isIncludePlatForm && GoodsCategoryEnum.PLATFORM.id().equals(categoryId))) {
            getInsideApplication(tenant, tenantApplications);
        }
    }

    /**
     * Loads dev systems and Sys rows for every authorized code onto input. Then, for each result
     * in a wanted category that has a positive local sid, it fills the BOSS display name and the
     * module sids and names. Results are changed in place and nothing is returned.
     */
    private void getCacAuthorizationApplicationV2(TenantAppIamVO input, String categoryId, boolean isIncludePlatForm) {
        List<AuthorizationResultVO> authorizationResultVOS = input.getCacAuthorization();
        // With no authorizations, devSys and sys stay unset on input.
        if (CollectionUtils.isEmpty(authorizationResultVOS)) {
            return;
        }

        List<String> goodsCodes = authorizationResultVOS.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());

        //批量获取加密
        input.setDevSys(devSysService.findDevSyses(new DevSysDTO(goodsCodes)));

        List<Sys> sysList = sysRepository.findByIdIn(goodsCodes);
        input.setSys(sysList);
        // Collectors.toMap without a merge function throws IllegalStateException if two Sys rows
        // share an id.
        Map<String, Sys> sysMap = input.getSys().stream().collect(
                Collectors.toMap(Sys::getId, (a) -> a));

        for (AuthorizationResultVO authorizationResultVO : authorizationResultVOS) {
            //筛选条件
            if (!categoryId.equals(authorizationResultVO.getCategoryId()) && (!isIncludePlatForm || !GoodsCategoryEnum.PLATFORM.id().equals(authorizationResultVO.getCategoryId()))) {
                // A result is kept if its category equals categoryId, or if platform goods are
                // included and it is PLATFORM. Example: categoryId APP, flag false, result
                // PLATFORM is skipped. categoryId must be non-null, because equals is called on
                // it.
                continue;
            }

            // Codes with no local Sys fall back to a new Sys, and any result whose resolved sid is
            // not positive is skipped before the language and module lookups.
            long sysSid = sysMap.getOrDefault(authorizationResultVO.getCode(), new Sys()).getSid();
            if (sysSid <= 0) {
                continue;
            }

            //填充BOSS名称
            if ("BOSS".equals(authorizationResultVO.getCode())) {
                // Only the BOSS code gets its display name replaced, using the multilingual
                // "sysName" content stored for its sid.
                String sysName = languageCrudService.findContent(sysSid, "sysName");
                authorizationResultVO.setDisplayName(sysName);
            }

            //填充授权模块
            List<String> moduleIds = authorizationResultVO.getEnabledModules().stream().map(AuthorizationModuleVO::getId).collect(Collectors.toList());
            // Module ids are resolved to local module sids for this app, and ids with no local
            // module get sid 0. Example: modules [A,B] where only A exists locally with sid 17
            // gives A 17 and B 0. parse then fills each "name" from "moduleName" content of the
            // found sids.
            if (!moduleIds.isEmpty()) {
                List<Module> modules = moduleRepository.findByAppSidAndIdIn(sysSid, moduleIds);
                // No merge function, so two modules with the same id under one app make toMap
                // throw.
                Map<String, Long> moduleMap = modules.stream().collect(Collectors.toMap(Module::getId, BaseEntity::getSid));
                authorizationResultVO.getEnabledModules().forEach(module -> module.setSid(moduleMap.getOrDefault(module.getId(), 0L)));

                languageService.parse(authorizationResultVO.getEnabledModules(), new ArrayList<>(moduleMap.values()),
                    Collections.singletonMap("name", "moduleName"), AuthorizationModuleVO.class);
            }
        }
    }

    /**
     * 从CAC平台获取应用
     *
     * @param tenant
     * @param tenantApplications
     */
    private void getCacAuthorizationApplication(Tenant tenant, String categoryId, boolean isIncludePlatForm, List<TenantApplication> tenantApplications, boolean countApiInvoke) {
        // Calls CAC live for the tenant's authorizations and passes countApiInvoke through. One
        // TenantApplication is built per authorization in a wanted category, whether or not a
        // local Sys or a GMC goods entry exists for its code.
        List<AuthorizationResultVO> authorizationResultVOS = cacService.queryAllAuthorization(tenant.getId(), countApiInvoke);

        if (CollectionUtils.isEmpty(authorizationResultVOS)) {
            return;
        }

        // One batched code list drives three bulk lookups (GMC goods language, developer app
        // tokens, local Sys rows), so the loop below does map reads instead of per-item remote
        // calls.
        List<String> goodsCodes = authorizationResultVOS.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());
        List<GoodsLanguage> goodsLanguage = gmcService.getGoodsLanguage(goodsCodes);
        // The merge keeps the first entry per goods code, so duplicate GMC rows do not throw.
        Map<String, GoodsLanguage> goodsMap = goodsLanguage.stream().collect(Collectors.toMap(GoodsLanguage::getGoodsCode, a -> a, (k1, k2) -> k1));

        //批量获取加密
        List<DevSysVO> devSyses = devSysService.findDevSyses(new DevSysDTO(goodsCodes));
        // Same first-wins merge for app tokens keyed by dev system id.
        Map<String, String> appTokenMap = devSyses.stream().collect(
                Collectors.toMap(DevSysVO::getId, DevSysVO::getAppToken, (k1, k2) -> k1));

        List<Sys> sysList = sysRepository.findByIdIn(goodsCodes);
        // Unlike the two maps above there is no merge function, so duplicate Sys ids throw
        // IllegalStateException.
        Map<String, Sys> sysMap = sysList.stream().collect(
                Collectors.toMap(Sys::getId, (a) -> a));

        // Allowed categories come from GoodsCategoryEnum.getCategoryIds for the requested category
        // and the platform flag, and are checked with contains for each result.
        List<String> categoryIds = GoodsCategoryEnum.getCategoryIds(categoryId, isIncludePlatForm);
        for (AuthorizationResultVO authorizationResultVO : authorizationResultVOS) {
            if (!categoryIds.contains(authorizationResultVO.getCategoryId())) {
                continue;
            }
            // A missing code falls back to a new Sys, so the Sys getters below read its default
            // values instead of failing.
            Sys sys = sysMap.getOrDefault(authorizationResultVO.getCode(), new Sys());
            // Module and BOSS-name enrichment runs only for a positive sid; the application is
            // still built and added below in either case.
            if (sys.getSid() > 0) {

                //填充BOSS名称
                if ("BOSS".equals(authorizationResultVO.getCode())) {
                    String sysName = languageCrudService.findContent(sys.getSid(), "sysName");
                    authorizationResultVO.setDisplayName(sysName);
                }

                //填充授权模块
                List<String> moduleIds = authorizationResultVO.getEnabledModules().stream().map(AuthorizationModuleVO::getId).collect(Collectors.toList());
                if (!moduleIds.isEmpty()) {
                    List<Module> modules = moduleRepository.findByAppSidAndIdIn(sys.getSid(), moduleIds);
                    Map<String, Long> moduleMap = modules.stream().collect(Collectors.toMap(Module::getId, BaseEntity::getSid));
                    authorizationResultVO.getEnabledModules().forEach(module -> module.setSid(moduleMap.getOrDefault(module.getId(), 0L)));

                    languageService.parse(authorizationResultVO.getEnabledModules(), new ArrayList<>(moduleMap.values()),
                            Collections.singletonMap("name", "moduleName"), AuthorizationModuleVO.class);
                }
            }

            // The GMC entry is looked up by the id the new application reports, and app tokens
            // below are looked up by the same id.
            TenantApplication tenantApplication = new TenantApplication(tenant, authorizationResultVO, false);
            GoodsLanguage goods = goodsMap.get(tenantApplication.getId());

            //同步功能入口
            tenantApplication.setLinked(sys.getLinked());

            //显示在功能入口
            tenantApplication.setShowEntry(sys.getShowEntry());

            //控制台显示策略配置
            tenantApplication.setShowConsolePolicy(sys.getShowConsolePolicy());

            // showEntry and showConsolePolicy taken from Sys above are overwritten by the GMC
            // values inside the next branch, so the Sys values survive only for codes GMC did not
            // return.
            tenantApplication.setActionFilterUrl(sys.getActionFilterUrl());

            // Sid, name, servicer, logo, platform codes, app token, product code and alias name
            // are set only when GMC knows the code; otherwise the application keeps what its
            // constructor and the Sys-based setters gave it.
            if (goods != null) {
                tenantApplication.setSid(sys.getSid());
                tenantApplication.setName(goods.getGoodsName());
                tenantApplication.setCustomUnit(goods.getCustomunit());
                tenantApplication.setServicerId(goods.getServicerId());
                tenantApplication.setServicerName(goods.getServicerName());
                tenantApplication.setMaintainServiceStatus(goods.getMaintainServiceStatus());

                tenantApplication.setGoodsCategoryList(goods.getGoodsCategoryList());

                tenantApplication.setLogoImage(goods.getLogoImage());
                tenantApplication.setDescription(goods.getDescription());
                tenantApplication.setCloudwebsite(goods.getCloudwebsite());
                tenantApplication.setTags(goods.getTags());
                tenantApplication.setDisabled(goods.getDisabled());
                tenantApplication.setShowEntry(goods.getShowEntry());


                tenantApplication.setPlatformCodes(goods.getPlatformCodes());
                // The app token comes from the batched dev system lookup and is null when no dev
                // system has this id.
                tenantApplication.setAppToken(appTokenMap.get(tenantApplication.getId()));

                tenantApplication.setShowConsole(goods.getShowConsole());
                tenantApplication.setShowConsoleManagement(goods.getShowConsoleManagement());

                tenantApplication.setProductCode(sys.getProductCode());
                tenantApplication.setProductName(sys.getProductName());

                //控制台显示策略配置
                tenantApplication.setShowConsolePolicy(goods.getShowConsolePolicy());

                //工作台入口类型
                tenantApplication.setEocEntrance(goods.getEocEntrance());
                //设置续约更换产品提醒周期
                tenantApplication.setNotificationCycle(goods.getNotificationCycle());
                // The alias name is looked up only when the application carries an alias id and
                // GMC lists aliases; the first alias with the same id wins, and no match leaves
                // the alias name unset.
                if (StrUtils.isNotEmpty(tenantApplication.getGoodsAliasId())) {
                    if (null != goods.getGoodsAliases()) {
                        Optional<GoodsAlias> goodsAlias = goods.getGoodsAliases().stream()
                                .filter(o -> o.getGoodsAliasId().equals(tenantApplication.getGoodsAliasId())).findFirst();
                        goodsAlias.ifPresent(alias -> tenantApplication.setGoodsAliasName(alias.getGoodsAliasName()));
                    }
                }

                // 是否支持多用户
                tenantApplication.setEnableMultiRow(sysMap.getOrDefault(goods.getGoodsCode(), new Sys()).isEnableMultiRow());

                //填充GoodsCode的文字资源包名称，适用于对应应用有关联多主产品的场景
                tenantApplication.getResourceGoods()
                        .forEach(p -> p.setName(goodsMap.getOrDefault(p.getCode(), new GoodsLanguage()).getGoodsName()));
                // Resource and main goods take names from the same goodsMap; codes GMC did not
                // return get the name of a blank GoodsLanguage.
                tenantApplication.getMainGoods()
                        .forEach(p -> p.setName(goodsMap.getOrDefault(p.getCode(), new GoodsLanguage()).getGoodsName()));
            }

            // Each authorization that passed the category check is added, with or without local or
            // GMC data.
            tenantApplications.add(tenantApplication);
        }
    }

    /**
     * 从BOSS平台获取应用
     *
     * @param tenant
     * @param tenantApplications
     */
    private void getInsideApplication(Tenant tenant, List<TenantApplication> tenantApplications) {
        // Appends locally assigned systems missing from the list and copies local secret keys and
        // back URIs onto every entry with the same id. The list must already hold the CAC entries,
        // since both the duplicate check and the copy read it.
        List<SysQueryResultVO> sysInTenants = sysInTenantQueryService.getSysVOByTenantSid(tenant.getSid());

        // 通过sid组合多语言
        List<Long> sysIds = sysInTenants.stream().map(SysQueryResultVO::getSid).collect(Collectors.toList());
        // With no locally assigned systems the method returns before the copy loop, so CAC entries
        // then get no secret key or back URI from here.
        if (CollectionUtils.isEmpty(sysIds)) {
            log.warn("sysIds is empty, query multi Language failed , sysId :{} , tenantSid :{} ", sysIds, tenant.getSid());
            return;
        }
        // Multilingual names for all local systems are fetched in one call, keyed by sid.
        Map<Long, String> contentMapping = languageCrudService.findContent(sysIds, "sysName");

        List<GoodsLanguage> goodsLanguage = gmcService.getGoodsLanguage(sysInTenants.stream().map(SysQueryResultVO::getId).collect(Collectors.toList()));
        // First-wins merge, as in the CAC path, keeps duplicate GMC codes from throwing.
        Map<String, GoodsLanguage> goodsMap = goodsLanguage.stream().collect(Collectors.toMap(GoodsLanguage::getGoodsCode, a -> a, (k1, k2) -> k1));

        for (SysQueryResultVO current : sysInTenants) {
            // Four independent checks below can each set this; a later match replaces an earlier
            // one. All of them require the id to be absent from the list, so at most one entry is
            // added per local system.
            TenantApplication newTenantApplication = null;
            // Inside systems the tenant has permission for are added, using the multilingual name
            // when one exists and the query result's own name otherwise.
            if (current.isInside() && current.isHasPermission()) {
                // cac平台已存在的字段
                if (tenantApplications.stream().noneMatch(tenantApplication -> tenantApplication.getId().equals(current.getId()))) {
                    String content = contentMapping.get(current.getSid());
                    if (!StringUtils.isEmpty(content)) {
                        current.setName(content);
                    }
                    newTenantApplication = new TenantApplication(tenant, current);
                }
            }

            // For the tenant whose id is exactly "99990000", the lower-cased system id plus ";" is
            // searched in "boss;mmc;", so "BOSS" or "mmc" match in any case. They are added
            // regardless of the inside and permission flags.
            if ("99990000".equals(tenant.getId()) && "boss;mmc;".contains(current.getId().toLowerCase() + ";")) {
                if (tenantApplications.stream().noneMatch(tenantApplication -> tenantApplication.getId().equals(current.getId()))) {
                    newTenantApplication = new TenantApplication(tenant, current);
                }
            }

            // ISV tenants get a locally assigned system with id "ISV" regardless of its inside and
            // permission flags.
            if (tenant.isIsv() && "ISV".equals(current.getId())) {
                if (tenantApplications.stream().noneMatch(tenantApplication -> tenantApplication.getId().equals(current.getId()))) {
                    newTenantApplication = new TenantApplication(tenant, current);
                }
            }

            // Any tenant with a local "dev" system gets it regardless of flags; this match is
            // case-sensitive, unlike the lower-cased check above.
            if ("dev".equals(current.getId())) {
                if (tenantApplications.stream().noneMatch(tenantApplication -> tenantApplication.getId().equals(current.getId()))) {
                    newTenantApplication = new TenantApplication(tenant, current);
                }
            }
            if (null != newTenantApplication) {
                // Goods fields copied here are fewer than in the CAC path: there is no showEntry,
                // showConsole, platform codes or app token.
                GoodsLanguage goods = goodsMap.get(current.getId());
                if (null != goods) {
                    newTenantApplication.setCustomUnit(goods.getCustomunit());
                    newTenantApplication.setServicerId(goods.getServicerId());
                    newTenantApplication.setServicerName(goods.getServicerName());
                    newTenantApplication.setMaintainServiceStatus(goods.getMaintainServiceStatus());
                    newTenantApplication.setGoodsCategoryList(goods.getGoodsCategoryList());

                    newTenantApplication.setLogoImage(goods.getLogoImage());
                    newTenantApplication.setDescription(goods.getDescription());
                    newTenantApplication.setCloudwebsite(goods.getCloudwebsite());
                    newTenantApplication.setTags(goods.getTags());
                    newTenantApplication.setDisabled(goods.getDisabled());
                    newTenantApplication.setShowConsoleManagement(goods.getShowConsoleManagement());
                    //设置续约更换产品提醒周期
                    newTenantApplication.setNotificationCycle(goods.getNotificationCycle());
                }
                tenantApplications.add(newTenantApplication);
            }

            // Runs for every local system whether or not it was added here, so CAC entries with
            // the same id receive the locally stored secret key and back URI; a newly added entry
            // also matches itself.
            tenantApplications.stream().filter(cacApp -> cacApp.getId().equals(current.getId())).forEach(cacApp -> {
                cacApp.setSecretKey(current.getSecretKey());
                cacApp.setBackUri(current.getBackUri());
            });
        }
    }

    /**
     * 从CAC平台获取租户应用列表
     *
     * @param tenantId
     * @param categoryIds
     * @return
     */
    @Override
    public List<String> getTenantApplication(String tenantId, List<String> categoryIds) {
        // Returns only the raw CAC codes whose category is listed: no tenant existence check, no
        // enrichment and no de-duplication, in the order CAC returns them.
        List<String> apps = new ArrayList<>();
        List<AuthorizationResultVO> authorizationResultVOS = cacService.queryAllAuthorization(tenantId);
        for (AuthorizationResultVO authorizationResultVO : authorizationResultVOS) {
            if (categoryIds.contains(authorizationResultVO.getCategoryId())) {
                apps.add(authorizationResultVO.getCode());
            }
        }
        return apps;
    }

    @Override
    public Set<String> getTenantBundleChildren(String tenantId) {
        List<AuthorizationResultVO> authorizationResultVOS = cacService.queryAllAuthorization(tenantId);
        // Keeps codes of authorizations that carry a non-empty bundle code; collecting into a set
        // collapses repeated codes.
        return authorizationResultVOS.stream().filter(a -> StringUtils.hasLength(a.getBundleCode())).map(AuthorizationResultVO::getCode).collect(Collectors.toSet());
    }

    @Override
    public List<TenantRelevantInfoVO> getTenantRelevantInfoVos(String tenantContent, String unifiedTaxationCode) {
        List<TenantRelevantInfoVO> tenantRelevantInfoVOS;
        // When both search inputs are null or empty no query runs, and a new empty mutable list is
        // returned.
        if (StringUtils.isEmpty(tenantContent) && StringUtils.isEmpty(unifiedTaxationCode)) {
            tenantRelevantInfoVOS = new ArrayList<>();
        } else {
            tenantRelevantInfoVOS = tenantMapper.getTenantRelevantInfo(tenantContent, unifiedTaxationCode);
        }
        return tenantRelevantInfoVOS;
    }

    @Override
    public List<String> getTenantIdsByAppId(String appId) {
        // isEmpty rejects null and "", but a whitespace-only appId still reaches the mapper.
        if (StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is null");
        }
        return tenantMapper.getTenantIdsByAppId(appId);
    }

    @Override
    public TenantContactInfoVO getTenantContactInfoVO(String tenantId) {
        return tenantMapper.getTenantContactInfoVO(tenantId);
    }

    @Override
    public Map<String, Long> getTenantSidsByTenantIds(List<String> tenantIds) {
        // An empty id list returns without querying; a null list would fail here with
        // NullPointerException.
        if (tenantIds.isEmpty()) {
            return Collections.emptyMap();
        }
        List<TenantSimpleVO> tenants = tenantMapper.getTenantSidsByTenantIds(tenantIds);
        // toMap has no merge function, so two rows with the same tenant id would throw
        // IllegalStateException.
        return tenants.stream().collect(Collectors.toMap(TenantSimpleVO::getTenantId, TenantSimpleVO::getTenantSid));
    }

    @Override
    public List<SubTenantVO> findSubTenantBySid(long sid, boolean test) {
        return tenantMapper.findSubTenantBySid(sid, test);
    }

    @Override
    public boolean checkTenantCustomerId(long sid) {
        return tenantMapper.checkTenantCustomerId(sid);
    }

    @Override
    public DevTenantInfoVO findTenantInfo(long tenantSid) {
        // An unknown sid does not fail here. Tenant, team, servicer and owner fields stay unset,
        // while certification and invoice data are still looked up by the sid.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);

        DevTenantInfoVO devTenantInfoVO = new DevTenantInfoVO();
        if (tenant != null) {
            BeanUtils.mergeDifferentTypeObject(tenant, devTenantInfoVO);
            if (!StringUtils.isEmpty(tenant.getTeamId())) {
                // The team name comes from the TEAM dictionary keyed by the tenant's teamId; a
                // missing dictionary row leaves it unset.
                DictData team = dictDataService.selectDictData(new DictDataDTO(DictEnum.TEAM.getId(), tenant.getTeamId()));
                Optional.ofNullable(team).map(DictData::getDictValue).ifPresent(devTenantInfoVO::setTeamName);
            }

            // Servicer details are loaded only for ISV tenants.
            if (tenant.isIsv()) {
                ServicerVO servicerVO = servicerMapper.getServicerInfo(tenantSid);
                devTenantInfoVO.setServicer(servicerVO);
            }
            // The owner is resolved by sid, and a missing user leaves the owner id and name unset.
            User owner = userCrudService.findBySid(tenant.getOwnerUserSid());
            if (owner != null) {
                devTenantInfoVO.setOwnerId(owner.getId());
                devTenantInfoVO.setOwnerName(owner.getName());
            }
        }
        DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
        // The certification VO is always attached, empty when no record exists, so callers get an
        // object rather than null.
        DevTenantCertificationVO devTenantCertificationVO = new DevTenantCertificationVO();
        if (devCertificationDO != null) {
            devTenantInfoVO.setLegalName(devCertificationDO.getLegalName());
            BeanUtils.mergeDifferentTypeObject(devCertificationDO, devTenantCertificationVO);
        }
        devTenantInfoVO.setTenantCertification(devTenantCertificationVO);
        // Invoice info is fetched even when no tenant matched the sid.
        devTenantInfoVO.setInvoiceInfo(invoiceInfoService.getInvoiceInfoContainReceiver(tenantSid));
        return devTenantInfoVO;
    }

    @Override
    public ServicerTenantVO findServicerTenantInfo(long tenantSid) {
        // Unlike findTenantInfo, an unknown sid throws TENANT_NOT_EXISTED here.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        ServicerTenantVO servicerTenantVO = new ServicerTenantVO(tenant);

        if (!StringUtils.isEmpty(tenant.getTeamId())) {
            DictData team = dictDataService.selectDictData(new DictDataDTO(DictEnum.TEAM.getId(), tenant.getTeamId()));
            Optional.ofNullable(team).map(DictData::getDictValue).ifPresent(servicerTenantVO::setTeamName);
        }

        if (tenant.isIsv()) {
            ServicerVO servicerVO = servicerMapper.getServicerInfo(tenantSid);
            servicerTenantVO.setServicer(servicerVO);
        }

        DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
        if (devCertificationDO != null) {
            // The certification entity is attached as is and stays unset when none exists.
            servicerTenantVO.setDevCertification(devCertificationDO);
        }
        return servicerTenantVO;
    }

    @Override
    public TenantCorpConfigDTO getTenantCorpIdAndAppConfig(long tenantSid) {
        TenantCorpConfigDTO dto = new TenantCorpConfigDTO();
        // The corp id is read from tenant metadata group "contact", key "corpId".
        String corpId = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "contact", "corpId");
        dto.setCorpId(corpId);
        // Without a corp id, appConfig is false and neither the tenant lookup nor the remote EMC
        // call happens.
        if (ObjectUtils.isEmpty(corpId)) {
            dto.setAppConfig(Boolean.FALSE);
            return dto;
        }

        // The tenant is loaded only to get its string id for EMC; a missing tenant throws
        // TENANT_NOT_EXISTED.
        Tenant tenant = tenantRepository.findById(tenantSid)
                .orElseThrow(() -> new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid));
        List<Map<String, Object>> appConfigs = remoteEMCService.findAppConfigByTenantId(tenant.getId());
        // appConfig is true when EMC returns at least one app configuration for the tenant.
        dto.setAppConfig(!CollectionUtils.isEmpty(appConfigs));
        return dto;
    }

    @Override
    public TenantCorpConfigDTO getTenantCorpIdAndAppConfig4CBM(long tenantSid) {
        // Reads the same corp id but never calls EMC; appConfig is set to false only when the corp
        // id is empty and is otherwise left as the new DTO holds it.
        TenantCorpConfigDTO map = new TenantCorpConfigDTO();
        String corpId = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "contact", "corpId");
        map.setCorpId(corpId);
        if (ObjectUtils.isEmpty(corpId)) {
            map.setAppConfig(Boolean.FALSE);
        }
        return map;
    }

    @Override
    public List<DevCertificationDO> getByLicenseNumberAndEnterPriseTypeNoTenantSid(String licenseNumber, Long tenantSid, Integer enterpriseType) {
        return tenantMapper.getByLicenseNumberAndEnterPriseTypeNoTenantSid(licenseNumber, tenantSid, enterpriseType);
    }

    @Override
    public List<TenantVO> getTenantsByPurchaseApp(String appId, String customerId) {
        // The mapper's tenants for the app are enriched with one batched CAC call covering all
        // their ids and only this app.
        List<TenantVO> tenantVOS = tenantMapper.getTenantsByAppId(appId, customerId);
        List<String> tenantIds = tenantVOS.stream().map(TenantVO::getId).collect(Collectors.toList());
        // No tenants means no CAC call and a new empty list.
        if (tenantIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<CacAuth> cacAuths = cacService.getTenantsAndApps(tenantIds, Collections.singletonList(appId));
        tenantVOS.forEach(t -> {
            // A linear search per tenant takes the first CacAuth with the same tenant id; tenants
            // without a match keep their auths unset.
            CacAuth cacAuth = cacAuths.stream().filter(c -> c.getTenantId().equals(t.getId())).findFirst().orElse(null);
            if (null != cacAuth) {
                t.setAuths(cacAuth.getApps());
            }
        });
        return tenantVOS;
    }

    @Override
    public PageSerializable<TenantVO> getTenantsByPurchaseApps(QuerySysInTenantPageVO vo) {
        // startPage binds paging and ordering to the current thread and applies only to the next
        // query, so nothing may run between it and the mapper call.
        PageMethod.startPage(vo.getPageNum(), vo.getPageSize(), vo.getOrderBy());
        List<TenantVO> tenantVOS = tenantMapper.getTenantsByAppIds(vo);
        // Wrapping the returned page in PageSerializable carries the total count along with the
        // rows.
        return new PageSerializable<>(tenantVOS);
    }

    @Override
    public List<DevCertificationDO> getByLicenseNumber(String licenseNumber, Long tenantSid) {
        return tenantMapper.getByLicenseNumber(licenseNumber, tenantSid);
    }

    @Override
    public List<SiteMessageDTO> getSiteContacts(MessageTargetVO target) {
        // Picks site-message recipients for a target. Without a tenant id only a user-only target
        // can yield a recipient. With a tenant id, opType decides which query runs.
        List<SiteMessageDTO> result = new ArrayList<>();
        final String tenantId = target.getTenantId();
        if (ObjectUtils.isEmpty(tenantId)) {
            // hasLength makes an empty user id return the empty list; an unknown user is logged
            // and also gives an empty list.
            if (StringUtils.hasLength(target.getUserId())) {
                User user = userCrudService.findById(target.getUserId());
                if (user == null) {
                    log.error("user [{}] not found", target.getUserId());
                    return result;
                }
                SiteMessageDTO siteMessageDTO = new SiteMessageDTO();
                siteMessageDTO.setUserSid(user.getSid());
                siteMessageDTO.setUserId(user.getId());
                siteMessageDTO.setUserName(user.getName());
                siteMessageDTO.setTelephone(user.getTelephone());
                result.add(siteMessageDTO);
            }
            return result;
        }
        // Switching on a null opType throws NullPointerException; an unknown opType returns the
        // empty list.
        switch (target.getOpType()) {
            case "currentUser":
                // currentUser needs a user id; without one the empty list is returned instead of
                // querying.
                if (ObjectUtils.isEmpty(target.getUserId())) {
                    return result;
                }
                return tenantMapper.getContact4CurrentUser(tenantId, target.getUserId());
            case "currentTenant":
                return getCurrentTenantUser(result, tenantId);
            case "superAdmin":
                return tenantMapper.getTenantSuperAdmin(tenantId);
            case "currentCreator":
                // getTenantCreator appends to result in place, so the same list is returned
                // afterwards.
                getTenantCreator(result, tenantId);
                return result;
            case "tenantOnly":
                return getTenantOnly(tenantId);
            default:
                return result;
        }
    }

    @Override
    public Map<String, List<TenantVO>> getSysTenantListMap(List<String> appIds) {
        // Maps each app id to the tenants linked to its local Sys. Ids with no local Sys are
        // absent; if none of the apps have any tenant links the whole map is empty, otherwise an
        // app without tenants maps to an empty list.
        List<Sys> sysList = sysRepository.findByIdIn(appIds);
        if (CollectionUtils.isEmpty(sysList)) {
            return Collections.emptyMap();
        }
        List<SysInTenant> sysInTenants = sysInTenantCrudService.findBySysSidIn(sysList.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        if (CollectionUtils.isEmpty(sysInTenants)) {
            return Collections.emptyMap();
        }
        // All linked tenants are loaded in one call, then split per Sys in memory below.
        List<Tenant> tenants = tenantCrudService.findBySidIn(sysInTenants.stream().map(SysInTenant::getTenantSid).collect(Collectors.toList()));
        Map<String, List<TenantVO>> sysTenantListMap = new HashMap<>();
        for (Sys sys : sysList) {
            // For each Sys the full link list is scanned, so the cost grows with apps times links.
            List<Long> tenantSidList = sysInTenants.stream().filter(x -> x.getSysSid() == sys.getSid()).map(SysInTenant::getTenantSid).collect(Collectors.toList());
            List<TenantVO> tenantVOS = new ArrayList<>();
            tenants.stream().filter(x -> tenantSidList.contains(x.getSid())).forEach(tenant -> {
                TenantVO tenantVO = new TenantVO(tenant, true);
                tenantVOS.add(tenantVO);
            });

            sysTenantListMap.put(sys.getId(), tenantVOS);
        }
        return sysTenantListMap;
    }

    @Override
    public Map<String, Object> getTenantApplicationList(String tenantId, Integer type, List<SysCascadeVO> filterSyses) {
        // Returns a map with keys "tenant" and "authApplications". type selects the sources: 0 for
        // both, 2 for mapper entries only, 1 for locally assigned systems only; any other value
        // gives an empty list. A null type throws on unboxing.
        Map<String, Object> result = new HashMap<>();

        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        result.put("tenant", tenant);
        List<TenantApplication> tenantApplications = new ArrayList<>();
        //get data from cac platform
        if (0 == type || 2 == type) {
            // filterSyses must be non-null for type 0 or 2, because its ids limit the mapper
            // query.
            List<String> goodsCodes = filterSyses.stream().map(SysCascadeVO::getId).collect(Collectors.toList());
            List<SysQueryResultVO> sysQueryResultVOList = sysMapper.getSysVOListByTenant(tenant.getSid(), goodsCodes);
            for (SysQueryResultVO sys : sysQueryResultVOList) {
                TenantApplication tenantApplication = new TenantApplication(tenant, sys, false);

                //填充BOSS名称
                if ("BOSS".equals(sys.getId())) {
                    // As in the CAC path, only BOSS gets its name replaced by the "sysName"
                    // content for its sid.
                    String sysName = languageCrudService.findContent(sys.getSid().longValue(), "sysName");
                    tenantApplication.setName(sysName);
                }

                //填充授权模块
                SysCascadeVO matchSys = filterSyses.stream().filter(s -> sys.getId().equals(s.getId())).findFirst()
                    .orElse(null);
                // The first filter entry with the same id supplies the modules; their sids and
                // names are written into the caller's ModuleVO objects and then passed to the
                // application.
                if (null != matchSys) {
                    if (!CollectionUtils.isEmpty(matchSys.getModules())) {
                        List<Module> modules = moduleRepository.findByAppSidAndIdIn(sys.getSid(),
                            matchSys.getModules().stream().map(ModuleVO::getId).collect(Collectors.toList()));
                        Map<String, Long> moduleMap = modules.stream()
                            .collect(Collectors.toMap(Module::getId, BaseEntity::getSid));
                        matchSys.getModules()
                            .forEach(module -> module.setSid(moduleMap.getOrDefault(module.getId(), 0L)));

                        languageService
                            .parse(matchSys.getModules(), new ArrayList<>(moduleMap.values()),
                                Collections.singletonMap("name", "moduleName"), ModuleVO.class);

                        tenantApplication.updateModuleLanguage(matchSys.getModules());
                    }
                }

                tenantApplications.add(tenantApplication);
            }
        }
        //get data from api
        if (0 == type || 1 == type) {
            // Runs after the mapper entries, so systems already listed are skipped and receive the
            // local secret key and back URI.
            getInsideApplication(tenant, tenantApplications);
        }

        result.put("authApplications", tenantApplications);
        return result;
    }

    /**
     * Gives one entry with tenant name, id and sid, or an empty list when the tenant id is
     * unknown.
     */
    private List<SiteMessageDTO> getTenantOnly(String tenantId) {
        Tenant byId = tenantCrudService.findById(tenantId);
        List<SiteMessageDTO> result = new ArrayList<>();
        Optional.ofNullable(byId).ifPresent(a -> {
            SiteMessageDTO siteMessageDTO = new SiteMessageDTO();
            siteMessageDTO.setTenantName(byId.getName());
            siteMessageDTO.setTenantId(byId.getId());
            siteMessageDTO.setTenantSid(byId.getSid());
            result.add(siteMessageDTO);
        });

        return result;
    }

    /**
     * The creator is taken as the tenant owner. The entry is added before its fields are set,
     * which works because the list holds the same object; user details are filled only when the
     * owner user exists.
     */
    private void getTenantCreator(List<SiteMessageDTO> result, String tenantId) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (null != tenant) {
            SiteMessageDTO siteMessageDTO = new SiteMessageDTO();
            result.add(siteMessageDTO);
            siteMessageDTO.setTenantId(tenant.getId());
            siteMessageDTO.setTenantSid(tenant.getSid());
            siteMessageDTO.setTenantName(tenant.getName());
            siteMessageDTO.setUserSid(tenant.getOwnerUserSid());
            User user = userCrudService.findBySid(tenant.getOwnerUserSid());
            Optional.ofNullable(user).ifPresent(a -> {
                siteMessageDTO.setUserId(a.getId());
                siteMessageDTO.setUserName(a.getName());
                siteMessageDTO.setEmail(a.getEmail());
                siteMessageDTO.setTelephone(a.getTelephone());
            });
        }
    }

    /**
     * Matches the tenant's email to the first user with that address, and only if the email
     * contains "@". The entry is added to the caller's list, and both branches return that same
     * list.
     */
    private List<SiteMessageDTO> getCurrentTenantUser(List<SiteMessageDTO> result, String tenantId) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (null != tenant && (null != tenant.getEmail()) && tenant.getEmail().contains("@")) {
            User firstByEmail = userRepository.findFirstByEmail(tenant.getEmail());
            if (firstByEmail != null) {
                SiteMessageDTO siteMessageDTO = new SiteMessageDTO();
                result.add(siteMessageDTO);
                siteMessageDTO.setTenantId(tenant.getId());
                siteMessageDTO.setTenantSid(tenant.getSid());
                siteMessageDTO.setTenantName(tenant.getName());
                siteMessageDTO.setUserSid(firstByEmail.getSid());
                siteMessageDTO.setUserId(firstByEmail.getId());
                siteMessageDTO.setUserName(firstByEmail.getName());
                siteMessageDTO.setTelephone(firstByEmail.getTelephone());
            }
            return result;
        }
        return result;
    }

    @Override
    public int getTenantPasswordMinLength(Long tenantSid) {
        // Reads "basic"/"pwMinLength" and falls back to "8" when it is absent. Example: "12" gives
        // 12, while a non-numeric or empty value makes parseInt throw NumberFormatException.
        return Integer.parseInt(Optional.ofNullable(
                        tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "basic", "pwMinLength")
                )
                .orElse("8"));
    }

    @Override
    public PageSerializable<Tenant> getTenantNameByPage(Integer pageNum, Integer pageSize, TenantSearchVO tenantSearchVO) {
        // As above, the thread-bound page applies to the mapper query that follows immediately.
        PageHelper.startPage(pageNum, pageSize);
        List<Tenant> tenantList = tenantMapper.getTenantNameList(tenantSearchVO.getTenantContent());
        return PageSerializable.of(tenantList);
    }

    @Override
    public boolean existsMultiAreas(TenantIdDTO dto, Long userSid) {
        // The local deploy area is resolved from config; a null means the local check is skipped
        // and every requested area is asked remotely.
        DeployAreaEnum deployAreaEnum = DeployAreaEnum.get(envProperties.getDeployArea());
        // The requested areas are copied so that removing the current area does not change the
        // caller's DTO.
        List<DeployAreaEnum> deployAreas = new ArrayList<>(dto.getDeployAreas());
        if (deployAreaEnum != null && deployAreas.contains(deployAreaEnum)) {
            Tenant existed = tenantCrudService.findById(dto.getId());
            // A local tenant counts as a clash when no user is given or it belongs to another
            // owner. Otherwise the current area is dropped from the remote checks, also when no
            // local tenant exists.
            if (existed != null && (userSid == null || !Objects.equals(existed.getOwnerUserSid(), userSid))) {
                return true;
            }
            deployAreas.remove(deployAreaEnum);
        }
        for (DeployAreaEnum anEnum : deployAreas) {
            // Each remaining area is asked through its own IAM URI, and the loop stops at the
            // first area that reports the id. Example: areas [AliyunProd, AzureProd] on AliyunProd
            // with the caller as owner leaves only AzureProd to ask remotely.
            String iamUri = EnvUtils.getUri(CommonCode.IAM, anEnum);
            boolean exists = remoteIamService.existsTenantById(iamUri, dto.getId());
            if (exists) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkExistsMuiltAreas(TenantVO tenantVO, Long userSid) {
        // Defaults to running the check only in production areas.
        checkExistsMuiltAreas(tenantVO, userSid, true);
    }

    @Override
    public void checkExistsMuiltAreas(TenantVO tenantVO, Long userSid, boolean checkAreaProd) {
        final var currentArea = DeployAreaEnum.get(envProperties.getDeployArea());
        // A missing or unknown deploy area is logged and skips the check, so it cannot block the
        // caller.
        if (currentArea == null) {
            LOGGER.error("部署云区未配置， deployArea={}", envProperties.getDeployArea());
            return;
        }
        // With checkAreaProd set, the check runs only when the current area is AliyunProd or
        // AzureProd.
        if (checkAreaProd && !Arrays.asList(DeployAreaEnum.AliyunProd, DeployAreaEnum.AzureProd).contains(currentArea)) {
            return;
        }
        // Only tenants with this exact comeFrom value are checked; others return at once.
        if (!Objects.equals(tenantVO.getComeFrom(), "intelly")) {
            return;
        }
        final var allAreas = Arrays.asList(DeployAreaEnum.AliyunTest, DeployAreaEnum.AliyunProd,
            DeployAreaEnum.AzureTest, DeployAreaEnum.AzureProd);
        final TenantIdDTO dto = new TenantIdDTO();
        dto.setId(tenantVO.getId());
        // Internal ISV teams are checked across all four areas. External ISV teams are checked
        // only in areas on the current cloud; for example, on AzureProd that means AzureTest and
        // AzureProd. Other teams are not checked.
        if (Objects.equals(tenantVO.getTeamId(), TeamEnum.INTERNAL_ISV.getId())) {
            dto.setDeployAreas(allAreas);
        } else if (Objects.equals(tenantVO.getTeamId(), TeamEnum.EXTERNAL_ISV.getId())) {
            var filteredAreas = allAreas.stream()
                .filter(x -> Objects.equals(currentArea.getCloud(), x.getCloud()))
                .collect(Collectors.toList());
            dto.setDeployAreas(filteredAreas);
        } else {
            return;
        }
        // Any clash found by existsMultiAreas throws TENANT_ALREADY_EXISTED with the tenant id.
        if (existsMultiAreas(dto, userSid)) {
            throw new BusinessException(I18nError.TENANT_ALREADY_EXISTED, tenantVO.getId());
        }
    }
}
