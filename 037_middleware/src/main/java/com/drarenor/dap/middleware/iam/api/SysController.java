/*
 * Serves REST endpoints that maintain system records and their links to platform systems and
 * tenants, and that read them back. Updates load the stored Sys through SysCrudService, change
 * selected fields and persist them with update. Two of the update paths then pass a before and an
 * after object to ChangeLogService so that only the named fields are compared and logged.
 * Tenant-scoped endpoints take the tenant from the authenticated user request attribute, not from
 * the body. Platform relation lookups go through CommonCacheService, and token-expiry edits run at
 * system level and at tenant level under the same hour range.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.request.MetaUriRequest;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeRequestVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeResultVO;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantTokenVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.SysOnPlatform;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.repository.SysOnPlatformRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * System API of Iam.
 * @description: 系统web端交互接口
 */
@RestController
@RequestMapping("/api/iam/v2/sys")
public class SysController {

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private SysQueryService sysQueryService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;

    @Autowired
    private SysOnPlatformRepository sysOnPlatformRepository;

    @Autowired
    private SysService sysService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private AuthValidateService authValidateService;

    /**
     * 更新系统backUri接口.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/backuri")
    public ResponseEntity<?> backUri(@RequestBody SysWithPlatformVO sys) {
        // The type must be present even though nothing else in this method reads it.
        if (null == sys.getType()) {
            throw new IllegalArgumentException("参数type不能为空");
        }
        Sys oldSys;
        // A non-blank id takes precedence. The sid is used only when no id text is given, and the
        // error below reports whichever key was tried.
        if (StringUtils.hasText(sys.getId())) {
            oldSys = sysCrudService.findById(sys.getId());
        } else {
            oldSys = sysCrudService.findBySid(sys.getSid());
        }
        if (oldSys == null) {
            throw new BusinessException(I18nError.SYS_IS_NOT_IN_DATABASE, StringUtils.hasText(sys.getId()) ? sys.getId() : sys.getSid());
        }

        // The stored entity is copied rather than edited, so oldSys keeps its prior values for the
        // change-log comparison.
        Sys newSys = new Sys();
        BeanUtils.copyProperties(oldSys, newSys);
        newSys.setBackUri(sys.getBackUri());
        newSys.setEnableMultiRow(sys.isEnableMultiRow());
        sysCrudService.update(newSys);
        // Only backUri and enableMultiRow are compared, matching the two fields just overwritten.
        changeLogService.updateCompareChangeLog(ChangeTypeEnum.SYS_UPDATE.getName(), oldSys, newSys,
                                                Collections.singletonList(ChangeTypeEnum.SYS_UPDATE.getPrimaryKey()),
                                                Arrays.asList("backUri", "enableMultiRow"));
        // The 200 response carries the HttpStatus.OK enum itself as its body.
        return ResponseEntity.ok(HttpStatus.OK);

    }

    /**
     * 更新系统metaUri.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/metauri")
    public StdData<?> metaUri(@RequestBody MetaUriRequest body) {
        // Delegated inside a transaction that rolls back on any exception the service throws.
        sysService.updateMetaUri(body);
        return StdData.ok().build();
    }

    @PostMapping("/tree")
    public StdData<?> getSysTree(@RequestBody RequestParameterVO body, @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // The tree is resolved from the body id alone.
        SysCascade sysCascade = sysQueryService.getSysCascadeById(body.getId());
        return StdData.ok(sysCascade);
    }

    /**
     * 更新系统backUri等信息及平台关系接口.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/platform/backuri", method = {RequestMethod.POST})
    public ResponseEntity<?> updateSysInfo(@RequestBody SysWithPlatformVO sys) {
        // Looks up by id only; a sid is not accepted on this path.
        Sys oldSys = this.sysCrudService.findById(sys.getId());
        if (oldSys == null) {
            throw new BusinessException(I18nError.SYS_IS_NOT_IN_DATABASE, sys.getId());
        } else {
            // The snapshot starts as a copy of the request, then takes the stored backUri,
            // platform, productCode and productName. When logged, those fields show stored versus
            // requested values, while all other fields compare equal.
            SysWithPlatformVO oldSysWithPlatform = new SysWithPlatformVO();
            BeanUtils.copyProperties(sys, oldSysWithPlatform);
            oldSysWithPlatform.setBackUri(oldSys.getBackUri());
            oldSysWithPlatform.setPlatform(oldSys.isPlatform());
            oldSysWithPlatform.setProductCode(oldSys.getProductCode());
            oldSysWithPlatform.setProductName(oldSys.getProductName());

            // The loaded entity is mutated in place only after the snapshot is taken, so the
            // snapshot still holds the pre-update values.
            oldSys.setBackUri(sys.getBackUri());
            oldSys.setPlatform(sys.getPlatform());
            oldSys.setProductCode(sys.getProductCode());
            oldSys.setProductName(sys.getProductName());
            oldSys.setLinked(sys.getLinked());
            oldSys.setShowConsolePolicy(sys.getShowConsolePolicy());
            oldSys.setShowEntry(sys.getShowEntry());
            oldSys.setActionFilterUrl(sys.getActionFilterUrl());
            oldSys.setEnableFunctionControl(sys.getEnableFunctionControl());
            oldSys.setAuthToCondition(sys.getAuthToCondition());
            this.sysCrudService.update(oldSys);

            // The current links are read before deletion so their platform ids can serve as the
            // old platformVOS value in the change log.
            List<SysOnPlatform> sysOnPlatforms = this.sysOnPlatformRepository.getBySysId(sys.getId());
            oldSysWithPlatform.setPlatformVOS(sysOnPlatforms.stream().map(SysOnPlatform::getPlatformSysId)
                                                            .collect(Collectors.toList()));
            List<SysOnPlatform> createSysOnPlatforms = new ArrayList<>();
            if (!sysOnPlatforms.isEmpty()) {
                // All existing links are removed and the requested set is rebuilt. Flushing forces
                // the deletes to the database before saveAll inserts rows that may repeat the same
                // sys and platform pairs.
                this.sysOnPlatformRepository.deleteAll(sysOnPlatforms);
                this.sysOnPlatformRepository.flush();
            }
            // Duplicates are dropped and blank ids skipped. For example, ["a","a"," ","b"]
            // produces exactly two rows, for a and b.
            sys.getPlatformVOS().stream().distinct().forEach((p) -> {
                if (Strings.isNotBlank(p)) {
                    SysOnPlatform sysOnPlatform = new SysOnPlatform();
                    sysOnPlatform.setSysId(sys.getId());
                    sysOnPlatform.setPlatformSysId(p);
                    EntityUtils.setCreateFields(sysOnPlatform);
                    createSysOnPlatforms.add(sysOnPlatform);
                }
            });
            // An empty or all-blank list leaves the system with no platform links at all.
            if (!createSysOnPlatforms.isEmpty()) {
                this.sysOnPlatformRepository.saveAll(createSysOnPlatforms);
            }
            // Unlike the fields copied above, linked, showConsolePolicy, showEntry,
            // actionFilterUrl, enableFunctionControl and authToCondition are saved but not
            // included in the logged fields.
            this.changeLogService.updateCompareChangeLog(ChangeTypeEnum.SYS_UPDATE.getName(), oldSysWithPlatform, sys,
                                                         Arrays.asList(ChangeTypeEnum.SYS_UPDATE.getPrimaryKey()),
                                                         Arrays.asList("backUri", "platform", "productCode", "productName",
                                                                       "platformVOS"));
            return ResponseEntity.ok(HttpStatus.OK);
        }
    }

    /**
     * 分页查询系统信息.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/list", method = {RequestMethod.GET})
    public StdData getSysList(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                              @RequestParam(value = "pageSize", defaultValue = "10") int pageSize) {
        // pageNum and pageSize default to 1 and 10. PageSerializable wraps the mapper's page with
        // its total count.
        return StdData.ok(new PageSerializable<>(this.sysMapper.getSysListWithPage(pageNum, pageSize)));
    }

    @GetMapping(value = "/{sysId}")
    public StdData<?> getSysById(@PathVariable("sysId") String sysId) {
        Sys sys = sysCrudService.findById(sysId);
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_IS_NOT_IN_DATABASE, sysId);
        }
        // backUri 返回 metaUri 的值
        sys.setBackUri(sys.getMetaUri());
        return StdData.ok(sys);
    }

    @GetMapping(value = "/{tenantId}/{sysId}")
    public StdData<?> getSysById(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId) {
        // Tenant ids are compared ignoring case, so "T1" and "t1" count as the caller's own
        // tenant. Any other tenant requires the route permission for the caller's system.
        if (!tenantId.equalsIgnoreCase(UserUtils.getTenantId())){
            if (!authValidateService
                    .checkAccessPermission(TargetType.Sys.name(), "GET", "/api/iam/v2/sys/{tenantId}/{sysId}", UserUtils.getSysId())){
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        return StdData.ok(sysQueryService.findByTenantIdAndId(tenantId,sysId));
    }

    /**
     * 删除系统在租户中（当前租户）.
     */
    @PostMapping(value = "/tenant/del")
    public StdData<?> delSysInTenant(@RequestBody Map<String, String> body,
                                     @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // The system is identified by the body's sysId, while the tenant always comes from the
        // authenticated user. Only the caller's own tenant link can be removed.
        long sysSid = this.sysCrudService.getSidById(body.get("sysId"));
        this.sysInTenantCrudService.deleteByUnionKey(user.getTenantSid(), sysSid);
        return StdData.ok().build();
    }

    /**
     * 获取系统的产品编码信息.
     *
     * @return StdData
     */
    @PostMapping(value = "/product/id")
    public StdData<List<SysProductCodeResultVO>> getSysProductCode(@RequestBody SysProductCodeRequestVO body) {
        List<SysProductCodeResultVO> result = this.sysService.getSysProductCode(body);
        return StdData.ok(result);
    }


    /**
     * 获取平台应用信息.
     *
     * @return StdData
     */
    @PostMapping(value = "/platform/all")
    public StdData<List<SysWithPlatformVO>> getSysProductCode(@RequestBody SysWithPlatformVO body) {
        return StdData.ok(this.sysService.getPlatformSys(body));
    }

    /**
     * 平台应用时获取其下所有应用ids，否则获取应用所属平台应用ids.
     *
     * @return StdData
     */
    @PostMapping(value = "/platform/ids")
    public StdData<?> getSysIds(@RequestBody SysWithPlatformVO body) {
        List<String> sysIds;
        // A platform id resolves downward to the systems under that platform. Any other id
        // resolves upward to the platform systems it belongs to.
        if (body.getPlatform()) {
            sysIds = this.commonCacheService.getSysByPlatformId(body.getId());
        } else {
            sysIds = this.commonCacheService.getPlatformSysBySysId(body.getId());
        }
        return StdData.ok(sysIds);
    }


    /**
     * 批量获取应用所属平台应用ids.
     *
     * @return StdData
     */
    @PostMapping(value = "/platform/all/ids")
    public StdData<?> batchGetSysIds(@RequestBody SysWithPlatformVO body) {
        // A null or empty appIds list short-circuits to a success response with null data instead
        // of querying the cache.
        if (!CollectionUtils.isEmpty(body.getAppIds())) {
            return StdData.ok(this.commonCacheService.getPlatformSysInSysIds(body.getAppIds()));
        }
        return StdData.ok(null);
    }

    /**
     * 更新系统token过期时间.
     */
    @PostMapping("/token/info/update")
    public StdData<?> updateSysTokenExpireInfo(@RequestBody SysVO sysVO) {
        Sys oldSys = sysCrudService.findById(sysVO.getId());
        if (oldSys == null) {
            throw new BusinessException(I18nError.SYS_IS_NOT_IN_DATABASE, sysVO.getId());
        }

        // A missing value is rejected, and so is any value outside TOKEN_MIN_HOURS to
        // TOKEN_MAX_HOURS, with both bounds allowed.
        if (Objects.isNull(sysVO.getTokenExpireHours()) || sysVO.getTokenExpireHours() < IamConstants.TOKEN_MIN_HOURS
            || sysVO.getTokenExpireHours() > IamConstants.TOKEN_MAX_HOURS) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }

        // Hours are stored as minutes, computed in long. For example, 24 hours is saved as 1440.
        oldSys.setTokenExpire(sysVO.getTokenExpireHours() * 60L);
        oldSys.setAllowTenantAdjustTime(sysVO.isAllowTenantAdjustTime());
        oldSys.setCustomizeTokenExpired(sysVO.isCustomizeTokenExpired());
        sysCrudService.update(oldSys);
        return StdData.ok().build();
    }

    /**
     * 更新系统token过期时间（租户级，仅当前租户）.
     */
    @PostMapping("tenant/token/info/update")
    public StdData<?> updateSysInTenantTokenExpireInfo(@RequestBody SysVO sysVO,
                                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        Sys sys = sysCrudService.findById(sysVO.getId());
        if (sys == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, sysVO.getId());
        }

        // Tenant-level adjustment needs both the system's customize flag and its allow-tenant flag
        // to be on. If either is off, the request fails with SYS_NOT_SUPPORT.
        if (!sys.isCustomizeTokenExpired() || !sys.isAllowTenantAdjustTime()) {
            throw new BusinessException(I18nError.SYS_NOT_SUPPORT, sysVO.getId());
        }

        // The system must already be linked to the caller's tenant, found by the tenant sid and
        // system sid pair.
        SysInTenant sysInTenant = sysInTenantCrudService.findByUnionKey(user.getTenantSid(), sys.getSid());
        if (sysInTenant == null) {
            throw new BusinessException(I18nError.SYS_TENANT_NOT_EXIST, sysVO.getId(), user.getTenantId());
        }

        // The range check comes after the existence and support checks, so an unsupported system
        // reports SYS_NOT_SUPPORT even when the hours are also out of range.
        if (Objects.isNull(sysVO.getTokenExpireHours()) || sysVO.getTokenExpireHours() < IamConstants.TOKEN_MIN_HOURS
            || sysVO.getTokenExpireHours() > IamConstants.TOKEN_MAX_HOURS) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }

        sysInTenant.setTokenExpire(sysVO.getTokenExpireHours() * 60L);
        // Marks the tenant value as explicitly adjusted, alongside the minutes computed the same
        // way as at system level.
        sysInTenant.setTokenExpireAdjusted(true);
        sysInTenantCrudService.update(sysInTenant);
        return StdData.ok().build();
    }

    /**
     * 获取当前租户的系统token过期时间列表.
     */
    @GetMapping("tenant/token/list")
    public StdData<?> getSysInTenantTokenExpireInfo(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // When the environment switch for custom token expiry is off, the endpoint returns an
        // empty list without querying.
        if (!envProperties.getCustomizeTokenExpired()) {
            return StdData.ok(Collections.emptyList());
        }

        List<SysInTenantTokenVO> sysInTenantTokenVOList = sysInTenantQueryService
            .getSysInTenantTokenInfo(user.getTenantSid(), false);
        return StdData.ok(sysInTenantTokenVOList);
    }
}
