/*
 * Exposes REST endpoints under the tenant v2 path that read and change tenant records, tenant
 * metadata, tenant–application links and user memberships, with each handler delegating the real
 * work to injected services, a mapper and a repository. Most handlers take the caller from the
 * "digi-middleware-auth-user-data" request attribute and act on that caller's tenant sid, and
 * several first require the caller to be super admin of that tenant. Handlers that take a tenant
 * id from the request compare it with the current tenant id from UserUtils; when the two differ,
 * an application access-permission check against the current sys id must pass before anything else
 * happens. Many write handlers are transactional with rollback on any exception, so a failure
 * inside a delegate undoes writes made earlier in the same request.
 */
package com.drarenor.dap.middleware.iam.api.obsolete;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.tenant.AddUsersToTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserHistoryDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMiswsDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantUpdateService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.transaction.Transactional;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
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
 * Holds no per-request state: every field is a Spring-injected collaborator, so handlers share
 * only these beans and never data between calls.
 */
@RestController
@RequestMapping("/api/iam/v2/tenant")
public class TenantV2Controller {

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private TenantRegisterService tenantRegisterService;
    @Autowired
    private TenantMetadataCrudService metadataService;
    @Autowired
    private UserInRoleService userInRoleService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;
    @Autowired
    private PurchaseApplicationService purchaseApplicationService;
    @Autowired
    private TenantRelationWithUserService tenantRelationWithUserService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;
    @Autowired
    private TenantQueryService tenantQueryService;
    /**
     * Used directly only by getTenantsInApp, to turn a list of tenant sids into tenant views.
     */
    @Autowired
    private TenantMapper tenantMapper;
    /**
     * Used only by authConsultant, to find the first user with the given email and type 0.
     */
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserInTenantOperationService userInTenantOperationService;
    @Autowired
    private TenantUpdateService tenantUpdateService;
    @Autowired
    private TenantService tenantService;
    /**
     * Consulted by the three handlers that accept a foreign tenant id, and only when that id
     * differs from the caller's tenant id.
     */
    @Autowired
    private AuthValidateService authValidateService;

    /**
     * Assert.hasText throws IllegalArgumentException for a null, empty or blank tenant id before
     * any write happens. The super-admin check is made against the caller's own tenant sid, not
     * against the tenant id in the body. The response body is the HttpStatus.OK constant itself.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/update")
    public ResponseEntity<?> updateTenant(
            @RequestBody RegisterTenantVO registerTenantVO,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user
    ) {
        Assert.hasText(registerTenantVO.getTenant().getId(), "租户id不能为空");
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        tenantRegisterService.updateRegisterTenantVO(registerTenantVO);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Same guards as updateTenant; the only difference is that the body is passed to the
     * CBM-specific update method of the register service.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/update/cbm")
    public ResponseEntity<?> updateTenant4CBM(
            @RequestBody RegisterTenantVO registerTenantVO,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user
    ) {
        Assert.hasText(registerTenantVO.getTenant().getId(), "租户id不能为空");
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        tenantRegisterService.updateRegisterTenantVO4CBM(registerTenantVO);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/update/info")
    public StdData<?> updateTenantInfo(
            @RequestBody TenantDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user
    ) {
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        // The body's sid is overwritten with the caller's tenant sid, so only the caller's own
        // tenant is updated, whatever sid the client sent.
        dto.setSid(user.getTenantSid());
        tenantUpdateService.update(dto);
        return StdData.ok().build();
    }

    @GetMapping("/apps/{appId}")
    public ResponseEntity<?> getTenantsInApp(@PathVariable(value = "appId") String appId) {
        Sys sys = sysCrudService.findById(appId);
        // An unknown app id fails here with IllegalArgumentException whose message carries the id.
        Assert.notNull(sys, String.format("应用[%s]不存在！", appId));
        List<SysInTenant> sysInTenantList = sysInTenantCrudService.findBySysSid(sys.getSid());
        // With no tenant links, an empty list is returned at once and the mapper is never queried.
        if (sysInTenantList.isEmpty()) {
            return new ResponseEntity<>(Collections.emptyList(), HttpStatus.OK);
        }
        // Only the tenant sids are taken from the link rows; for example, links to tenant sids 5
        // and 9 produce one mapper call with [5, 9].
        List<TenantVO> tenants = tenantMapper.getTenantByTenantSids(sysInTenantList.stream().map(x -> x.getTenantSid()).collect(Collectors.toList()));
        return new ResponseEntity<>(tenants, HttpStatus.OK);
    }

    @PostMapping("/apps/ids")
    public ResponseEntity<?> getTenantsInAppIds(@RequestBody List<String> appIds) {
        return ResponseEntity.ok(tenantQueryService.getSysTenantListMap(appIds));
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/application/purchase/list")
    public ResponseEntity<?> purchaseApplicationList(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody List<SysVO> sysVOS
    ) {
        // Purchases for the caller's own tenant and user id; the false flag is passed unchanged to
        // the service. The reply is 201 with no body.
        purchaseApplicationService.purchaseApplicationList(user.getTenantId(), user.getUserId(), sysVOS, false);
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    /**
     * The ".+" patterns keep dots inside the user and tenant ids as part of the values. Note that
     * the URL orders userId before tenantId.
     */
    @PostMapping("/application/purchase/list/{userId:.+}/{tenantId:.+}")
    public ResponseEntity<?> purchaseApplicationListByUserId(
                            @PathVariable(value = "tenantId") String tenantId,
                            @PathVariable(value = "userId") String userId,
                            @RequestBody List<SysVO> sysVOS
    ) {
        long tenantSid = this.tenantCrudService.getSidById(tenantId);
        // getSidById is taken to return 0 for an unknown tenant id, which is reported as
        // tenant-not-existed with the id as message argument.
        if (tenantSid == 0) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{tenantId});
        }
        // The comparison ignores case, so "T1" and "t1" count as the same tenant and skip the
        // permission check.
        if (!tenantId.equalsIgnoreCase(UserUtils.getTenantId())) {
            // 跨租户调用时校验应用的访问权限
            if (!this.authValidateService.checkAccessPermission(TargetType.Sys.name(), RequestMethod.POST.name(),
                    "/api/iam/v2/tenant/application/purchase/list/{userId:.+}/{tenantId:.+}",UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        User user = userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{userId});
        }
        // The target user must be super admin of the target tenant, except for the user id
        // "virtual", which skips this check but still has to exist, since the lookup above runs
        // first.
        if (!userInRoleService.checkSuperAdmin(tenantSid, user.getSid()) && !"virtual".equals(userId)) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN, new Object[]{userId});
        }

        purchaseApplicationService.purchaseApplicationList(tenantId, userId, sysVOS, false);
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    @PostMapping("/metadata/value")
    public StdData<?> getMetadataValue(
            @RequestBody TenantMetadataVO body,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {

        // The tenant is reloaded by the caller's tenant sid, and its sid is what the metadata
        // service receives, together with the catalog id and key from the body.
        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        String value = metadataService.getTenantMetadataValue(tenant.getSid(), body.getCatalogId(), body.getKey());
        return StdData.ok(value);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/metadata/value/update")
    public StdData<?> updateMetadataValue(
            @RequestBody TenantMetadataVO body,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {

        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        // Writes one value addressed by tenant sid, catalog id and key, inside the transaction
        // opened for this handler.
        this.tenantMetadataUpdateService.updateTenantMetadataValue(tenant.getSid(),
            body.getCatalogId(), body.getKey(), body.getValue());

        return StdData.ok().build();
    }

    @PostMapping("/metadata")
    public ResponseEntity<?> getTenantMetadata(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // A tenant sid of 0 or less means the caller has no tenant context, and the request is
        // rejected with IllegalArgumentException.
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");

        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        List<TenantMetadataVO> metadataVOList = metadataService.getTenantMetadata(tenant.getSid());
        return ResponseEntity.ok(metadataVOList);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/metadata/update")
    public ResponseEntity<?> updateTenantMetadata(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody List<TenantMetadataVO> body) {
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");

        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        // The whole tenant entity and the full list go to the update service in one call, so a
        // failure on any entry rolls back the entire list.
        tenantMetadataUpdateService.update(tenant, body);
        return ResponseEntity.ok(HttpStatus.OK);
    }


    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/refuse/apply")
    public ResponseEntity<?> refuseUserApply(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody InvitedUserHistoryDTO body
    ) {
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        // Both sids must be positive. A record sid of 0, for example from a body that omits it,
        // fails here before the service is called.
        Assert.isTrue(body.getSid() > 0, "邀请记录Sid不能为空！");

        tenantRelationWithUserService.tenantRefuseApply(user.getTenantSid(), body.getSid());

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/add/users")
    public ResponseEntity<?> addUser(@RequestBody AddUsersToTenantVO body) {

        Assert.hasText(body.getTenantId(), "租户Id不能为空！");
        if (!body.getTenantId().equalsIgnoreCase(UserUtils.getTenantId())) {
            // 跨租户调用时校验应用的访问权限
            if (!this.authValidateService.checkAccessPermission(TargetType.Sys.name(), RequestMethod.POST.name(),
                    "/api/iam/v2/tenant/add/users", UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        Tenant tenant = tenantCrudService.findById(body.getTenantId());
        // findById is used here rather than the sid lookup, so a missing tenant shows up as null
        // rather than 0.
        Assert.notNull(tenant, String.format("租户[%s]不存在！", body.getTenantId()));

        // Each user id, repeats included, causes its own create call. If a later id is unknown,
        // the assertion throws and the rollback also removes memberships already created for
        // earlier ids.
        for (String userId : body.getUserIds()) {
            User user = userCrudService.findById(userId);
            Assert.notNull(user, String.format("用户[%s]不存在！", userId));

            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenant.getSid());
            userInTenant.setUserSid(user.getSid());
            userInTenantCrudService.create(userInTenant);
        }

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/remove/apply")
    public ResponseEntity<?> removeUserApply(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody InvitedUserHistoryDTO body
    ) {
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        Assert.isTrue(body.getSid() > 0, "邀请记录Sid不能为空！");

        // Uses the same guards as refuseUserApply; only the service method differs.
        tenantRelationWithUserService.tenantRemoveApply(user.getTenantSid(), body.getSid());

        return ResponseEntity.ok(HttpStatus.OK);
    }


    @GetMapping("/relevantinfo")
    public ResponseEntity<?> getTenantRelevantInfo(
            @RequestParam(required = false, value = "tenantContent") String tenantContent,
            @RequestParam(required = false, value = "unifiedTaxationCode") String unifiedTaxationCode
    ) {

        // Both filters are optional and are passed on as given, so either one may be null.
        List<TenantRelevantInfoVO> tenantRelevantInfoVOS = tenantQueryService.getTenantRelevantInfoVos(tenantContent, unifiedTaxationCode);
        return ResponseEntity.ok(tenantRelevantInfoVOS);
    }

    @GetMapping("/simple/app/{appId}")
    public ResponseEntity<?> getTenantIdsInApp(@PathVariable(value = "appId") String appId) {

        List<String> tenantResultVOS = tenantQueryService.getTenantIdsByAppId(appId);
        return ResponseEntity.ok(tenantResultVOS);
    }

    @PostMapping("/sid")
    public ResponseEntity<?> getTenantSid(@RequestBody List<String> tenantIds) {

        return ResponseEntity.ok(tenantQueryService.getTenantSidsByTenantIds(tenantIds));
    }

    /**
     * 企业顾问权限批量赋权 每通过一个处理一个
     */
    @Transactional
    @PostMapping({"/auth/consultant"})
    public StdData<?> authConsultant(
            @Valid @RequestBody TenantAuthDTO tenantAuthDTO
    ) {
        // Collects one entry per sub-tenant that fails. Successes add nothing, so a run in which
        // every tenant succeeds returns an empty list.
        List<Map<String, String>> resultMapAll = new ArrayList<>();
        // 判断当前用户的租户是否和传入的租户一致
        // 如果不一致，校验应用的访问权限
        if (!UserUtils.getTenantId().equalsIgnoreCase(tenantAuthDTO.getTenantId())) {
            // Unlike the other handlers, the path checked is taken from the current request
            // context instead of a literal string.
            if (!this.authValidateService.checkAccessPermission(TargetType.Sys.toString(),
                                        RequestMethod.POST.name(),
                                        AppAuthContextHolder.getContext().getRequestInfo().getPath()
                                        ,UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        // Unknown tenant or unknown user produce an error result instead of an exception, so these
        // cases return normally without a thrown rollback.
        Tenant tenant = tenantCrudService.findById(tenantAuthDTO.getTenantId());
        if (null == tenant) {
            // 租户不存在
            return StdData.of(Integer.parseInt(I18nError.ERROR_21005.getErrorCode())
                    , I18nUtils.getMessage(I18nError.ERROR_21005.getCode(), new Object[]{tenantAuthDTO.getTenantId()}, "", LocaleContextHolder.getLocale()));
        }

        User user = userRepository.findFirstByEmailAndType(tenantAuthDTO.getEmail(), 0);
        if (null == user) {
            // 用户不存在
            return StdData.of(Integer.parseInt(I18nError.ERROR_21001.getErrorCode()),
                    I18nUtils.getMessage(I18nError.ERROR_21001.getCode(), new Object[]{tenantAuthDTO.getEmail()}, "", LocaleContextHolder.getLocale()));
        }
        // 将传入的租户，以及他所有子租户查出来，逐个维护权限
        List<Tenant> tenantList = this.tenantCrudService.findBySourceTenantSid(tenant.getSid());
        // add mutates the list returned by the service, so that list must be modifiable. The
        // source tenant goes last; for example, sub-tenants [A, B] become [A, B, T] and T is
        // handled after A and B.
        tenantList.add(tenant);
        for (Tenant t : tenantList) {
            I18nError i18nError = userInTenantOperationService.operateUserInTenant(tenantAuthDTO, t, user);
            if (null != i18nError) {
                // Matching is by exact id. A failure on the source tenant returns its error
                // immediately, and sub-tenant failures collected so far are not reported.
                if (t.getId().equals(tenant.getId())) {
                    // 传入的租户处理失败时直接返回错误
                    return StdData.of(Integer.parseInt(i18nError.getErrorCode())
                            , I18nUtils.getMessage(i18nError.getCode(), null, "", LocaleContextHolder.getLocale()));
                }

                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("tenantId", t.getId());
                resultMap.put("code", i18nError.getErrorCode());
                // Messages are resolved for the current request locale, with no arguments and an
                // empty default text.
                resultMap.put("message", I18nUtils.getMessage(i18nError.getCode(), null, "", LocaleContextHolder.getLocale()));
                resultMapAll.add(resultMap);
            }
        }

        return StdData.ok(resultMapAll);
    }

    /**
     * 获取指定时间段内租户的权限信息 未指定时默认从当前时间点开始倒推10天
     */
    @PostMapping({"/auth"})
    public StdData<?> getTenantAuthsInDate(

            @RequestBody(required = false) TenantAuthDTO tenantAuthDTO
	) {
        // The body is optional; a missing body is treated as an empty DTO so the defaults below
        // apply.
        if (null == tenantAuthDTO) {
            tenantAuthDTO = new TenantAuthDTO();
        }
        // Only blank bounds are filled in: the begin time defaults to ten days before now and the
        // end time to now, both formatted as year-month-day with the time of day dropped. Supplied
        // bounds are passed on unchanged and are not checked.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        if (StringUtils.isEmpty(tenantAuthDTO.getBeginTime())) {
            tenantAuthDTO.setBeginTime(df.format(LocalDateTime.now().minusDays(10)));
        }
        if (StringUtils.isEmpty(tenantAuthDTO.getEndTime())) {
            tenantAuthDTO.setEndTime(df.format(LocalDateTime.now()));
        }
        return StdData.ok(tenantService.getTenantAuthsInDate(tenantAuthDTO));
    }

    @PostMapping("/misws")
    public StdData<?> getTenantFromMisws(
            @RequestBody TenantMiswsDTO tenantMiswsDTO
    ) {
        // The user email must have text. The rest of the DTO is passed to the service as received.
        Assert.hasText(tenantMiswsDTO.getUserEmail(), "用户邮箱不能为空");
        return StdData.ok(tenantService.getTenantMiswsInfoList(tenantMiswsDTO));
    }
}
