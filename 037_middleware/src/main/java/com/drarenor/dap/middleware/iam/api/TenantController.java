package com.drarenor.dap.middleware.iam.api;

import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantDataExportRecordStateEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantUserNumberTypeEnum;
import com.drarenor.dap.middleware.iam.domain.CommonVO;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.MessageTargetVO;
import com.drarenor.dap.middleware.iam.domain.SiteMessageDTO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ItemPage;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistDTO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoRequest;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.permission.ItemConditionRequest;
import com.drarenor.dap.middleware.iam.domain.request.QueryTenantThirdSyncInfoRequest;
import com.drarenor.dap.middleware.iam.domain.request.QueryUserNumberRequest;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.AppTenantAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevRegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GroundNoAuthUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MetadataOfTenant;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryTenantByAppRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryTenantCountRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryUserStatusVO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerRegisterTenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthQueryVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantBasicInfoWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantBatchAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCompanyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantContactInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDoubleCheckVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantExpandInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantExportDataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantIdRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryParamVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSearchVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantTransferOwnerUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserRelationWithTenantWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserStatusResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataCasVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithRolesVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.SyncTenantAuthScope;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.InvoiceInfoMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.SyncTenantAuthScopeRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantDataExportRecordRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.authentication.TenantAuthenticationService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantBatchService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCancelService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantDataExportRecordService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.tenant.UpdateTenantService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.support.DeferredExecutionService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.convertor.TenantApplicationSimpleVoConvertor;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.MiswsService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantAppConditionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cbm.TenantAppIamVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.MailTypeEnum;
import com.drarenor.dap.middleware.iam.support.remote.domain.misws.TenantCustomerDetailVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.misws.TenantCustomerVO;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;
import javax.validation.Valid;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler that takes an AuthoredUser gets it from the request attribute
 * digi-middleware-auth-user-data, which the auth filter chain sets before the controller runs; the
 * AuthoredSys parameters come from digi-middleware-auth-app-data in the same way.
 */
@RestController
@RequestMapping("/api/iam/v2/tenant")
public class TenantController {
    private static final Logger logger = LoggerFactory.getLogger(TenantController.class);
    public static final int BATCH_TIMEOUT = 60;

    @Autowired private TenantQueryService tenantQueryService;
    @Autowired private EnvProperties envProperties;
    @Autowired private TenantCrudService tenantCrudService;
    @Autowired private TenantRepository tenantRepository;
    @Autowired private TenantRegisterService tenantRegisterService;
    @Autowired private UserInTenantCrudService userInTenantCrudService;
    @Autowired private PurchaseApplicationService purchaseApplicationService;
    @Autowired private TenantRelationWithUserService tenantRelationWithUserService;
    @Autowired private SysCrudService sysCrudService;
    @Autowired private UserCrudService userCrudService;
    @Autowired private RamService ramService;
    @Autowired private CacService cacService;
    @Autowired private RemoteEocService remoteEocService;
    @Autowired private TenantAuthenticationService tenantAuthenticationService;
    @Autowired private UserInTenantQueryService userInTenantQueryService;
    @Autowired private MessageService messageService;
    @Autowired private TenantCancelService tenantCancelService;
    @Autowired private UserMapper userMapper;
    @Autowired private TenantMapper tenantMapper;
    @Autowired private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired private SyncTenantAuthScopeRepository syncTenantAuthScopeRepository;
    @Autowired private TenantAuditService tenantAuditService;
    @Autowired private CertificationRepository certificationRepository;
    @Autowired private UserRepository userRepository;
    @Autowired private SysMapper sysMapper;
    @Autowired private IsvRelationDevCrudService isvRelationDevCrudService;
    @Autowired private TenantDataExportRecordRepository tenantDataExportRecordRepository;
    @Autowired private TenantDataExportRecordService tenantDataExportRecordService;
    @Autowired private SysRepository sysRepository;

    @Autowired private SysInTenantCrudService sysInTenantCrudService;
    @Autowired private ChangeLogService changeLogService;
    @Autowired private SysInTenantQueryService sysInTenantQueryService;
    @Autowired private TenantService tenantService;
    @Autowired private UserInRoleMapper userInRoleMapper;
    @Autowired private UserInOrgMapper userInOrgMapper;
    @Autowired private AuthValidateService authValidateService;
    @Autowired private InvoiceInfoMapper invoiceInfoMapper;
    @Autowired private MetadataQueryService metadataQueryService;
    @Autowired private OrgQueryService orgQueryService;
    @Autowired private LdapService ldapService;
    @Autowired private UserService userService;
    @Autowired private UserInRoleService userInRoleService;
    @Autowired private DictDataService dictDataService;
    @Autowired private TenantBatchService tenantBatchService;
    @Autowired private MiswsService miswsService;
    @Autowired private OtherValidateService otherValidateService;
    @Autowired private UserInTenantMapper userInTenantMapper;
    @Autowired private UpdateTenantService updateTenantService;
    @Autowired private TenantInitializeService tenantInitializeService;
    @Autowired private DeferredExecutionService deferredExecutionService;

    /**
     * 获取加盟过的所有租户
     * 1、appId
     *  1.1 租户加入关系中，租户已经被审核通过
     *  1.2 应用为内置应用，结果为1.1中的审核通过租户。 否则，返回租户中，通过了应用鉴权的租户
     * 2、excludeDrarenorTenant: 是否排除租户99990000的数据
     *
     * @param user
     * @param appId 应用Id
     * @param excludeDrarenorTenant 是否排除租户99990000的数据，默认false（包含）
     * @return
     */
    @PostMapping("")
    public ResponseEntity<?> getTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
                                       @RequestParam(name = "appId", required = false) String appId,
                                       @RequestParam(required = false) Boolean excludeDrarenorTenant){
        // Collects the tenants that pass the filters below, in the order returned by the
        // joined-tenant query.
        List<TenantExpandInfoVO> result = new ArrayList<>();
        // Returns every tenant the user has a relation with, whether or not it is approved, so
        // each branch below must do its own confirm-state filtering.
        List<TenantRelationWithUserWithStatusVO> tenants = userInTenantQueryService.queryUserJoinedTenantBasicInfo(user.getSid());
        // With no appId, the only rule is that the tenant's confirm value equals
        // TenantConfirmEnum.APPROVED; pending or refused relations are dropped.
        if(StringUtils.isEmpty(appId)){
            for (TenantRelationWithUserWithStatusVO item : tenants) {
                if(TenantConfirmEnum.APPROVED.getValue().equals(item.getConfirm()))
                    result.add(new TenantExpandInfoVO(item));
            }
        } else {
            Sys sys = sysCrudService.findById(appId);
            // Spring's Assert.notNull throws IllegalArgumentException with a message naming the
            // appId when no app record exists for it.
            Assert.notNull(sys, String.format("应用[%s]不存在！", appId));
            // A built-in (inside) app skips per-tenant authorisation, so it gets the same
            // approved-only list as the no-appId branch.
            if(sys.isInside()){
                for (TenantRelationWithUserWithStatusVO item : tenants) {
                    if(TenantConfirmEnum.APPROVED.getValue().equals(item.getConfirm()))
                        result.add(new TenantExpandInfoVO(item));
                }
            } else {
                // For an outside app, the app record is turned into an AuthoredSys so ramService
                // can judge, tenant by tenant, whether this user may use the app there.
                AuthoredSys authoredSys = Sys.loginSys(sys);
                AuthoredUser authoredUser = new AuthoredUser();
                authoredUser.setUserId(user.getUserId());
                // Only approved tenant ids are sent for the auth check, so an unapproved tenant
                // never appears in authResult.
                List<String> tenantIds = tenants.stream().filter(a-> TenantConfirmEnum.APPROVED.getValue().equals(a.getConfirm())).map(TenantVO::getId).collect(Collectors.toList());
                // authResult maps tenant id to an allow/deny flag for this user and app.
                Map<String,Boolean> authResult = ramService.processAuth(user.getUserId(), tenantIds, authoredSys);
                for(TenantRelationWithUserWithStatusVO item : tenants){
                    // getOrDefault(false) drops any tenant that is missing from the map, which
                    // also drops the unapproved ones. Example: A approved and authorised, B
                    // approved but denied, C pending gives only A.
                    if(authResult.getOrDefault(item.getId(), false))
                        result.add(new TenantExpandInfoVO(item));
                }
            }
        }
        // nullSafeEquals with Boolean.TRUE means a null or false flag keeps every tenant; only an
        // explicit true removes the tenant whose id is the literal 99990000.
        if (ObjectUtils.nullSafeEquals(Boolean.TRUE,excludeDrarenorTenant)){
            result.removeIf(t -> "99990000".equals(t.getId()));
        }
        return ResponseEntity.ok(result);
    }

    /**
     * 被邀请用户加入企业中
     * 
     * @param user
     * @param body
     * @return
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/agree/apply")
    public StdData agreeUserApply(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody InvitedUserVO body) {
        // A tenantSid of 0 means the caller's token carries no current tenant; Assert.isTrue then
        // throws IllegalArgumentException before any write.
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        // body.getSid() identifies the invitation record to accept and must be positive.
        Assert.isTrue(body.getSid() > 0, "邀请记录sid不能为空！");
        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        // Returns the apps whose authorisation failed while the user was being joined; an empty
        // list means every app was granted.
        List<GeneralParametersVO> authorizationFailureApps = tenantRelationWithUserService.tenantAgreeApply(tenant,
                body);
        // Sized for the two keys it can hold, success and authorizationFailureApps.
        Map<String, Object> result = new HashMap<>(2);
        // A partial failure is reported as success=false together with the failing apps. No
        // exception is thrown, so the transaction still commits the join itself.
        if (authorizationFailureApps.size() > 0) {
            result.put("success", false);
            result.put("authorizationFailureApps", authorizationFailureApps);
        } else {
            result.put("success", true);
        }
        return StdData.ok(result);
    }

    /**
     * 申购应用
     *
     * @param user
     * @param sysVO
     * @return
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/application/purchase")
    public ResponseEntity<?> purchaseApplication(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
                                                 @RequestBody SysVO sysVO) {
        // The caller's user id and tenant id both come from the token; if either is empty, a
        // BusinessException with an i18n code is raised before the purchase service is called.
        String userId = user.getUserId();
        if (StringUtils.isEmpty(userId)) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        String tenantId = user.getTenantId();
        if (StringUtils.isEmpty(tenantId)) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }

        // The purchase runs inside this handler's transaction, so any exception it throws rolls
        // back every write it made.
        purchaseApplicationService.purchaseApplication(tenantId, userId, sysVO, false);

        // Replies 201 Created with no body; the caller gets no id for the purchase.
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/cancel")
    public ResponseEntity<?> cancelTenant(@RequestBody TenantVO tenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // The sid is a primitive long, so a body that leaves it out reads as 0, and that case is
        // rejected here.
        long sid = tenantVO.getSid();
        if (sid == 0) {
            throw new IllegalArgumentException("sid is 0");
        }
        // Cancels the tenant first, with the caller's user sid recorded as the actor, and then
        // sends the cancel message. A failure while sending throws inside the same transaction and
        // so also rolls back the cancel.
        tenantCancelService.cancelTenant(sid, user.getSid());
        messageService.sendCancelTenantMessage(sid);
        // The body of the 200 reply is the HttpStatus enum itself, not a payload.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/canpurchase")
    public ResponseEntity<?> getHasPermissionTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Returns the tenants where this user holds the permission the query checks; which tenants
        // count is decided in userInTenantQueryService.
        List<TenantRelationWithUserWithStatusVO> result = userInTenantQueryService
                .queryUserHasPermissionTenant(user.getSid());
        return ResponseEntity.ok(result);
    }

    @PostMapping("/check/userintenant")
    public boolean checkUserInTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,@RequestBody InvitedUserVO body) {
        // The single body.getUser() string may be a user id, an email or a phone number.
        Assert.notNull(body.getUser(), "邀请用户不能为空！");
        // The same value is passed as id, email and telephone, so a match on any of the three
        // finds the user; the type filter is left null.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(body.getUser(), body.getUser(), body.getUser(), null);
        // An unknown user gives false rather than an error; otherwise membership is tested on the
        // (tenantSid, userSid) pair in the caller's current tenant.
        return null != user && userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid());
    }

    @GetMapping("/check/userintenant")
    public StdData checkUserInTenantByUserId(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestParam String userId) {
        // userId is already a required @RequestParam, so this Assert only adds a readable message
        // for an explicit null.
        Assert.notNull(userId, "用户Id不能为空！");
        User user = userCrudService.findById(userId);
        // Objects.nonNull short-circuits, so no membership query runs for an unknown user id.
        boolean existed = Objects.nonNull(user) && userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid());
        if (existed) {
            // A member gets the full User entity in the data field; a non-member or unknown id
            // gets an empty success reply.
            return StdData.ok(user);
        }
        return StdData.ok().build();
    }

    /**
     * The {tenantId:.+} pattern lets the path variable keep dots, so an id such as a.b is not cut
     * at the last dot by suffix matching.
     */
    @GetMapping("/contactinfo/{tenantId:.+}")
    public ResponseEntity<?> getSimpleTenantInfo(@PathVariable("tenantId") String tenantId) {
        TenantContactInfoVO tenantContactInfoVO = tenantQueryService.getTenantContactInfoVO(tenantId);
        return ResponseEntity.ok(tenantContactInfoVO);
    }

    @PostMapping("/current")
    public ResponseEntity<?> getAllCreatedTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // A missing tenant sid in the token is logged and answered with 200 and a null body rather
        // than an error, and the same holds for a sid with no tenant record.
        if (user.getTenantSid() == 0) {
            logger.error("用户{}下的租户sid不能为空", user.getUserId());
            return ResponseEntity.ok(null);
        }
        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        if(Objects.isNull(tenant)){
            return ResponseEntity.ok(null);
        }
        TenantVO tenantVO = new TenantVO(tenant);
        // The general corpId is read from metadata catalog "contact", key "corpId".
        String corpId = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "contact", "corpId");
        tenantVO.setCorpId(corpId);
        // These two corp ids come from catalog "corpId", keyed by the ComeFromEnum id of each
        // source (DINGDING and FEISHU).
        String dingTalkCorpId = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "corpId", ComeFromEnum.DINGDING.getId());
        tenantVO.setDingTalkCorpId(dingTalkCorpId);
        String feiShuCorpId = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "corpId", ComeFromEnum.FEISHU.getId());
        tenantVO.setFeiShuCorpId(feiShuCorpId);
        AuthenticationInfoVO authenticationInfoVO;
        // 如果e签宝地址存在
        if(!Strings.isEmpty(envProperties.getTsignUri())) {
            authenticationInfoVO = tenantAuthenticationService.getAuthenticationInfo(user.getTenantSid());
        } else {
            logger.error("e签宝地址配置为空！");
            authenticationInfoVO = new AuthenticationInfoVO();
        }
        RegisterTenantVO registerTenantVO = new RegisterTenantVO(tenantVO, authenticationInfoVO);
        // The owner flag is set only when the tenant's owner sid equals the caller's user sid, and
        // keeps its default otherwise.
        if (tenant.getOwnerUserSid() == user.getSid()) {
            registerTenantVO.setOwner(true);
        }
        return ResponseEntity.ok(registerTenantVO);
    }

    /**
     * 获取租户的名字
     * @param tenantSid sid
     * @return name
     */
    @PostMapping("/getname/{tenantSid}")
    public ResponseEntity<?> getTenantName(@PathVariable("tenantSid") long tenantSid) {
        // An unknown sid yields 200 with an empty map rather than an error.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        Map<String, String> map = new HashMap<>();
        if (tenant != null) {
            map.put("tenantName",tenant.getName());
            map.put("tenantId", tenant.getId());
        }
        return ResponseEntity.ok(map);
    }

    @PostMapping("/getname/list")
    public ResponseEntity<?> getTenantIds(@RequestBody List<Long> tenantSids) {
        // An empty list returns at once, so no repository query runs with an empty id set.
        if (tenantSids.isEmpty()) {
            return ResponseEntity.ok(Collections.emptyList());
        }
        // findAllById leaves out sids with no row, so the reply can be shorter than the request,
        // and its order need not follow the request order.
        List<Tenant> tenantList = tenantRepository.findAllById(tenantSids);
        return ResponseEntity.ok(tenantList.stream().map(o -> new TenantContactInfoVO(o.getSid(), o.getId(), o.getName())).collect(Collectors.toList()));
    }

    @PostMapping("/getname/list/info")
    public StdData<?> getTenantInfos(@RequestBody TenantQueryParamVO tenantInfoVO){
        // A null or empty tenantIds list returns an empty list; getTestTenant() is passed to the
        // mapper unchanged.
        if(!CollectionUtils.isEmpty(tenantInfoVO.getTenantIds())){
            List<TenantVO> tenants = tenantMapper.getTenantByTenantIds(tenantInfoVO.getTenantIds(),tenantInfoVO.getTestTenant());
            // Tax codes are added only when withTax is exactly Boolean.TRUE and at least one
            // tenant was found.
            if(Boolean.TRUE.equals(tenantInfoVO.getWithTax()) && !CollectionUtils.isEmpty(tenants)){
                // One batched invoice query covers all the found tenants, instead of one query per
                // tenant.
                List<InvoiceInfo> invoiceInfos = this.invoiceInfoMapper.getInTenantSids(tenants.stream().map(TenantVO::getSid).collect(Collectors.toList()));
                tenants.forEach(t->{
                    // Each tenant takes the first invoice row with its sid and a non-empty tax
                    // code. Long.valueOf boxes the sid so that equals matches the invoice's
                    // tenantSid. Example: for tenant sid 5 with invoices (5, "") and (5, "X1"),
                    // the result is X1.
                    InvoiceInfo matchInvoice = invoiceInfos.stream().filter(i->Long.valueOf(t.getSid()).equals(i.getTenantSid()) && !org.springframework.util.StringUtils.isEmpty(i.getTaxCode()))
                            .findFirst()
                            .orElse(null);
                    // Tenants with no usable invoice keep the tax code the mapper gave them.
                    if (null != matchInvoice) {
                        t.setTaxCode(matchInvoice.getTaxCode());
                    }
                });
            }
            return StdData.ok(tenants);
        }
        return StdData.ok(Collections.emptyList());
    }

    @PostMapping("/exists")
    public ResponseEntity<?> checkTenantIsExist(@RequestBody RequestParameterVO body) {
        // Spring's Assert.notNull turns a missing id into an IllegalArgumentException; the reply
        // is a map with the single key isExistId.
        Assert.notNull(body.getId(), "租户Id不能为空！");
        Map<String,Boolean> result = new HashMap<>();
        result.put("isExistId",tenantCrudService.existsById(body.getId()));
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @PostMapping("/id/multi-areas/exists")
    public StdData<Boolean> checkTenantIdIsExist(@RequestBody TenantIdRequest req) {
        // Both the id text and at least one deploy area are required before the multi-area
        // existence check.
        AssertUtils.paramHasText(req.getId(), "id");
        Assert.notEmpty(req.getDeployAreas(), "部署区域不能为空！");
        // Checks the id against every requested deploy area; the second argument is passed as null
        // here.
        boolean exist = tenantQueryService.existsMultiAreas(req.toDTO(), null);
        return StdData.ok(exist);
    }

    @PostMapping("/query")
    public ResponseEntity<?> queryTenant(@RequestBody QueryTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user ) {
        // Loads tenants matching the free-text content; the second mapper argument is passed as
        // true.
        List<Tenant> tenants = tenantMapper.queryTenantByContent(body.getContent(),true);
        // Loads the caller's own tenant relations once, so each matched tenant can be flagged
        // without another query.
        List<UserInTenant> userInTenants = userInTenantCrudService.queryUserJoinedTenant(user.getSid());
        List<TenantBasicInfoWithStatusVO> results = new ArrayList<>();
        for (Tenant tenant: tenants) {
            // Only approved tenants appear in the search result.
            if(TenantConfirmEnum.APPROVED.getValue().equals(tenant.getConfirm())){
                TenantBasicInfoWithStatusVO result = new TenantBasicInfoWithStatusVO(tenant);
                for (UserInTenant userInTenant: userInTenants) {
                    // A tenant the caller already belongs to is marked Joined; other tenants keep
                    // whatever status the VO constructor gave them.
                    if (tenant.getSid() == userInTenant.getTenantSid()) {
                        result.setStatus(IamConstants.AcceptedStatus.Joined.toString());
                    }
                }
                results.add(result);
            }
        }
        return ResponseEntity.ok(results);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register/individual")
    public ResponseEntity<?> registerIndividualTenant(@RequestBody TenantVO tenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Name, email and address are required; Spring Assert throws IllegalArgumentException,
        // which rolls the transaction back.
        Assert.notNull( tenantVO.getName(), "名称不能为空！");
        Assert.notNull( tenantVO.getEmail(), "email不能为空！");
        Assert.notNull( tenantVO.getAddress(), "地址不能为空！");
        // A telephone is required unless User.isADAccount says the caller's user id is an AD
        // account.
        if(!User.isADAccount(authoredUser.getUserId())) {
            Assert.notNull(tenantVO.getTelephone(), "联系电话不能为空！");
        }

        // Registers the personal tenant with the caller as owner and returns the new tenant's sid
        // as the body.
        long tenantSid = tenantRegisterService.registerIndividualTenant(authoredUser.getSid(), authoredUser.getUserId(), tenantVO);

        return ResponseEntity.ok(tenantSid);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/remove/user")
    public ResponseEntity<?> removeUser(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
                                        @RequestBody RequestParameterVO body){

        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");

        // When a user id is given, it takes precedence: its looked-up sid overwrites any sid in
        // the body.
        if (Strings.isNotBlank(body.getId())) {
            body.setSid(userCrudService.getSidById(body.getId()));
        }
        long userSid = body.getSid();
        // After the id lookup, a positive sid must be present; the message names both fields
        // because either one can supply it.
        Assert.isTrue(userSid > 0, "用户Sid和用户Id不能同时为空");
        // Removes the user from the caller's current tenant, passing the tenant id and the
        // caller's token so the service can make any further calls it needs.
        tenantService.delUserFromTenant(user.getTenantSid(), userSid, user.getTenantId(), user.getToken());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/remove/user/batch")
    public StdData<?> batchRemoveUser(@RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser user, @RequestBody RequestParameterVO body) {

        List<Long> userToDel = body.getUserSids();
        // A null or empty sid list does nothing and still answers success.
        if (!CollectionUtils.isEmpty(userToDel)) {
            tenantBatchService.batchDelUserFromTenant(user, userToDel);
        }

        return StdData.ok().build();
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/user/ids/disable")
    public StdData updateUserStatus(@RequestBody List<UserTenantSimpleVO> disableStatusInfoVOs) {
        // A null body is rejected; an empty list falls through and answers success without
        // touching anything.
        if(disableStatusInfoVOs == null){
            throw new BusinessException(I18nError.TENANT_USER_RELATION_NOT_NULL);
        }
        List<String> userIds = disableStatusInfoVOs.stream().map(UserTenantSimpleVO::getUserId).collect(Collectors.toList());
        if(userIds.size()>0) {
            // Looks up the users by id with tenant sid 0L and an empty sid list, so the search is
            // by id alone and not limited to one tenant.
            List<UserInfo> users = userMapper.findByIds(0L, userIds, new ArrayList<>());
            // Each request entry is matched to its user by id, and the relation in that entry's
            // own tenantSid is disabled. Ids with no user row are skipped silently. Example:
            // entries (u1, tenant 7) and (u9, tenant 8) with only u1 found disable u1 in tenant 7
            // only.
            disableStatusInfoVOs.forEach(disableStatusInfoVO -> users.forEach(user -> {
                if (user.getId().equals(disableStatusInfoVO.getUserId())) {
                    userInTenantCrudService.disable(disableStatusInfoVO.getTenantSid(), user.getSid());
                }
            }));
        }

        return StdData.ok().build();
    }

    @PostMapping({"/simple", "/isv/simple"})
    public ResponseEntity<?> getTenantSimple(@RequestBody RequestParameterVO body) {

        // Reading another tenant needs Sys-level access for the calling app; the id is compared
        // with nullSafeEquals. The permission lookup uses the /api/iam/v2/tenant/simple path for
        // both mapped URLs.
        if(!ObjectUtils.nullSafeEquals(UserUtils.getTenantId(), body.getId()) && !authValidateService.checkAccessPermission(TargetType.Sys.toString(),"POST","/api/iam/v2/tenant/simple",UserUtils.getSysId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // getWithInvoiceInfo() is passed through so the service decides whether invoice data is
        // added to the reply.
        TenantInfoVO tenant = tenantQueryService.getTenantSimpleInfo(body.getId(), body.getWithInvoiceInfo());
        return ResponseEntity.ok(tenant);

    }

    @PostMapping("/simples")
    public ResponseEntity<?> getTenantSimple(@RequestBody List<String> tenantIds) {
        // An empty request gets an empty JSON object, while a non-empty one gets a list.
        if (tenantIds.isEmpty()) {
            return ResponseEntity.ok(Collections.emptyMap());
        }
        // Loads the basic rows for all ids in one query; ids with no tenant are simply absent.
        List<CommonVO> tenants = tenantMapper.findTenants(tenantIds);
        // Fills language and cost-centre fields into the loaded rows in place.
        populateMetadata(tenantIds, tenants);
        return ResponseEntity.ok(tenants);
    }

    private void populateMetadata(List<String> tenantIds, List<CommonVO> tenants) {

        // Fetches the metadata for all the tenant ids in one call and groups it by tenant id.
        List<MetadataOfTenant> allTenants = tenantMetadataCrudService.batchGetAllTenantMetadataValueWithTenantId(tenantIds);
        Map<String, List<MetadataOfTenant>> byTenant = allTenants.stream().collect(Collectors.groupingBy(MetadataOfTenant::getTenantId));
        for (Map.Entry<String, List<MetadataOfTenant>> entry : byTenant.entrySet()) {
            // Finds the first CommonVO with the group's id; metadata for a tenant not in the list
            // is skipped.
            Optional<CommonVO> optionalTenant = tenants.stream().filter(tenant -> tenant.getId().equals(entry.getKey())).findFirst();
            optionalTenant.ifPresent(a -> {
                for (MetadataOfTenant meta : entry.getValue()) {
                    String catalogId = meta.getCatalogId();
                    String key = meta.getKey();
                    // Only five (catalog, key) pairs are copied and all others are ignored. If a
                    // pair occurs twice for one tenant, the last row wins. Example:
                    // ("resourceCost", "deptName") goes to costDeptName.
                    if ("basic".equals(catalogId) && "defaultLanguage".equals(key)) {
                        a.setDefaultLanguage(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "deptId".equals(key)) {
                        a.setCostDeptId(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "deptName".equals(key)) {
                        a.setCostDeptName(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "empId".equals(key)) {
                        a.setCostEmpId(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "empName".equals(key)) {
                        a.setCostEmpName(meta.getValue());
                    }
                }
            });
        }

    }

    @GetMapping("/current/simple")
    public StdData<TenantInfoVO> getTenantSimple(@RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser authoredUser) {

        // Reads the caller's current tenant by sid, so no permission check is needed here.
        TenantInfoVO tenant = tenantQueryService.getTenantSimpleInfo(authoredUser.getTenantSid());
        return StdData.ok(tenant);

    }

    @PostMapping("/user/apply/query")
    public ResponseEntity<?> queryNoConfirmApplied(@RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser user) {

        // Lists the applications to the caller's current tenant that are not yet confirmed.
        List<UserRelationWithTenantWithStatusVO> userList = tenantRelationWithUserService.tenantGetUnConfirmApplyList(user.getTenantSid());
        return ResponseEntity.ok(userList);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/user/invite/new")
    public StdData<?> invitedRegisterUser(@RequestBody InvitedUserVO body){
        // Raw HashMap that invitedUserJoinNew fills in place and that is returned as the data
        // field.
        HashMap resultMap = new HashMap<>();
        // Here the target tenant comes from the body, not from the caller's token.
        if (StringUtils.isEmpty(body.getTenantId())) {
            throw new BusinessException("无法获取当前用户的租户信息！");
        }
        if (StringUtils.isEmpty(body.getUserEmail()) && StringUtils.isEmpty(body.getUser())) {
            throw new BusinessException(I18nError.TENANT_INVITED_USER_EMPTY);
        }
        // When userEmail is present it overrides user, so the email is what the service resolves.
        if (!StringUtils.isEmpty(body.getUserEmail())) {
            body.setUser(body.getUserEmail());
        }
        // Inviting into another tenant (compared case-insensitively) needs Sys-level access for
        // the current request path, taken from AppAuthContextHolder rather than a fixed string.
        if(!UserUtils.getTenantId().equalsIgnoreCase(body.getTenantId()) && !authValidateService.checkAccessPermission(TargetType.Sys.toString(),"POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(),UserUtils.getSysId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The tenant and the inviting app must both exist; each failure raises its own
        // BusinessException before anything is written.
        Tenant tenant = tenantCrudService.findById(body.getTenantId());
        if(null == tenant){
            throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED,body.getTenantId());
        }
        if(StringUtils.isEmpty(body.getInviteApp())){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED);
        }
        Sys sys = sysRepository.findById(body.getInviteApp());
        if(null == sys){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED);
        }
        // Creates or links the invited user and fills resultMap; this handler's transaction wraps
        // all of the service's writes.
        tenantRelationWithUserService.invitedUserJoinNew(body,tenant,sys,resultMap);
        return StdData.ok(resultMap);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/user/invite")
    public ResponseEntity<?> invitedUserJoinTenant(@RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser user, @RequestBody InvitedUserVO body){
        // The invite always targets the caller's current tenant, so a 0 sid, meaning none, is
        // rejected.
        if(user.getTenantSid()==0){
            throw new BusinessException("无法获取当前用户的租户信息！");
        }
        if(StringUtils.isEmpty(body.getUser())){
            throw new BusinessException(I18nError.TENANT_INVITED_USER_EMPTY);
        }
        Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
        if(null == tenant){
            throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED,user.getSid());
        }
        // Returns the sid produced by the service; the third argument is passed as false.
        Long sid = tenantRelationWithUserService.invitedUserJoin(tenant.getSid(), body,false);
        return ResponseEntity.ok(sid);
    }

    @PostMapping("/user/invite/query")
    public ResponseEntity<?> queryInvited(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,@RequestBody TenantQueryInvitedRequest request){
        if(user.getTenantSid()==0){
            throw new BusinessException("无法获取当前用户的租户信息！");
        }
        // The request's own tenant and type are overwritten: tenantSid is forced to the caller's
        // tenant and type to false before the query.
        TenantQueryInvitedCondition condition = request.toCondition();
        condition.setTenantSid(user.getTenantSid());
        condition.setType(false);
       List<UserRelationWithTenantWithStatusVO> userList = tenantRelationWithUserService.tenantGetInvitedList(condition);
        return ResponseEntity.ok(userList);
    }

    @PostMapping("/user/delegate/query")
    public ResponseEntity<?> queryDelegate(@RequestBody RequestParameterVO body){
        // A null body or a null tenantSid is rejected; otherwise the whole body is used as the
        // query condition.
        if(Objects.isNull(body)|| Objects.isNull(body.getTenantSid())){
            throw new BusinessException("无法获取当前用户的租户信息！");
        }
        List<UserRelationWithTenantWithStatusVO> userList = tenantRelationWithUserService.tenantGetDelegateList(body);
        return ResponseEntity.ok(userList);
    }

    @PostMapping("/user/{userSid}/disable")
    public ResponseEntity<?> disableUser(@PathVariable("userSid") long userSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // An unknown sid is ignored and still answered 200. The caller's tenant id, tenant sid and
        // token decide where the user is disabled.
        User user = userCrudService.findBySid(userSid);
        if (user != null) {
            tenantRelationWithUserService.disableTenantUser(user, authoredUser.getTenantId(), authoredUser.getTenantSid(), authoredUser.getToken());
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("/user/id/{userId}/disable")
    public ResponseEntity<?> disableUser(@PathVariable("userId") String userId, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same as the sid variant, but the user is looked up by user id.
        User user = userCrudService.findById(userId);
        if (user != null) {
            tenantRelationWithUserService.disableTenantUser(user, authoredUser.getTenantId(), authoredUser.getTenantSid(), authoredUser.getToken());
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("/user/{userSid}/enable")
    public ResponseEntity<?> enableUser(@PathVariable("userSid") long userSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Enabling passes the whole AuthoredUser, so the service reads the tenant and token from
        // it; an unknown sid is ignored.
        User user = userCrudService.findBySid(userSid);
        if (user != null) {
            tenantRelationWithUserService.enableTenantUser(user, authoredUser);
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("/user/id/{userId}/enable")
    public ResponseEntity<?> enableUser(@PathVariable("userId") String userId, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same as the sid variant, but the user is looked up by user id.
        User user = userCrudService.findById(userId);
        if (user != null) {
            tenantRelationWithUserService.enableTenantUser(user, authoredUser);
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("get/tenantid")
    public StdData<?> getTenantIdByName(@RequestBody Map<String, String> map) {
        // A body without the tenantName key gets an empty success reply instead of an error.
        if (!map.containsKey("tenantName")) {
            return StdData.ok().build();
        }
        // Names need not be unique, so every matching tenant's id is returned.
        List<Tenant> tenants = tenantRepository.findByName(map.get("tenantName"));
        List<String> tenantIds = tenants.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
        return StdData.ok(tenantIds);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register")
    public ResponseEntity<?> registerTenant(@RequestBody RegisterTenantVO registerTenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys){

        // Tenant data, id and name are required; Spring Assert throws IllegalArgumentException,
        // which rolls back.
        Assert.notNull(registerTenantVO.getTenant(),"租户信息不能为空");
        Assert.hasText(registerTenantVO.getTenant().getId(),"租户id不能为空");
        Assert.hasText(registerTenantVO.getTenant().getName(),"租户名称不能为空");
        // Rejects an id that already exists in any deploy area before anything is written.
        tenantQueryService.checkExistsMuiltAreas(registerTenantVO.getTenant(), authoredUser.getSid());
        tenantRegisterService.register(registerTenantVO,authoredUser.getSid());

        // Reloads the tenant by id after registration to get the persisted entity and its
        // generated sid.
        Tenant tenant = tenantCrudService.findById(registerTenantVO.getTenant().getId());

        // Auto-confirmation needs a cloud environment and a potential customer id that exists in
        // misws. Because && short-circuits, misws is never called outside the cloud.
        boolean autoConfirm = envProperties.isCloud() && miswsService.existInMisws(registerTenantVO.getTenant().getPotentialCustomerId());
        if (autoConfirm) {
            tenantAuditService.confirmTenant(registerTenantVO, tenant);
        }

        // When an ISV mail type is given, the ISV mail replaces the normal registration message;
        // the two are never both sent.
        if (Objects.nonNull(registerTenantVO.getIsvMailType())) {
            sendIsvMail(registerTenantVO.getIsvMailType(), tenant);
        } else {
            messageService.sendRegisterMessage(tenant, sys.getId());
        }

        Map<String, Object> mapResult = new HashMap<>();
        mapResult.put("sid", tenant.getSid());
        mapResult.put("autoConfirm", autoConfirm);

        // The ResponseEntity carries a StdData whose data holds the sid and the autoConfirm flag.
        return ResponseEntity.ok(StdData.ok(mapResult));
    }

    /**
     * 获取下一个租户ID
     * @return
     */
    @GetMapping("/next/id")
    public ResponseEntity<?> tenantId() {
        // Returns the next tenant id produced by the register service, wrapped in StdData.
        return ResponseEntity.ok(StdData.ok(tenantRegisterService.tenantId()));
    }

    @DapSign(force = false)
    @DapEncrypt(force = false)
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register/without/conform")
    public ResponseEntity<?> registerTenantNoConform(@RequestBody RegisterTenantVO registerTenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        Assert.notNull(registerTenantVO.getTenant(), "租户信息不能为空");
        Assert.hasText(registerTenantVO.getTenant().getId(), "租户id不能为空");
        Assert.hasText(registerTenantVO.getTenant().getName(), "租户名称不能为空");
        String tenantId = registerTenantVO.getTenant().getId();

        // A landing registration is placed under the default tenant: its id becomes
        // "<defaultId>_<id>" and the default tenant becomes its source. Example: default T1 and
        // requested abc give T1_abc.
        if (registerTenantVO.getTenant().getLanding()) {
            Tenant defaultTenant = tenantMapper.findDefaultTenant();
            // Without a default tenant a landing tenant cannot be built, so the request fails
            // before any write.
            if (defaultTenant == null) {
                throw new BusinessException(I18nError.SOURCE_TENANT_NOT_EXIST);
            }
            tenantId = String.format("%s_%s", defaultTenant.getId(), tenantId);
            registerTenantVO.getTenant().setId(tenantId);
            registerTenantVO.getTenant().setSourceTenantSid(defaultTenant.getSid());
        }

        // The existence check runs on the rewritten id, so a landing id is checked in its prefixed
        // form.
        tenantQueryService.checkExistsMuiltAreas(registerTenantVO.getTenant(), authoredUser.getSid());
        tenantRegisterService.register(registerTenantVO, authoredUser.getSid());

        Tenant tenant = tenantCrudService.findById(registerTenantVO.getTenant().getId());
        // This path always confirms, without the misws check used by /register.
        tenantAuditService.confirmTenant(registerTenantVO, tenant);

        // 异步同步租户到其他区域
        deferredExecutionService.runAfterCommitAsync(() -> tenantInitializeService.syncTenantToOtherAreas(tenant.getSid(), authoredUser.getUserId()));

        // sendIsvMail ignores a null mail type, so this call is harmless when the body sets none.
        sendIsvMail(registerTenantVO.getIsvMailType(), tenant);

        Map<String, Long> mapResult = new HashMap<>();
        mapResult.put("sid", tenant.getSid());

        return ResponseEntity.ok(StdData.ok(mapResult));
    }

    // 智客租户同步接口
    @Transactional
    @PostMapping("/intelly/sync")
    public StdData<?> syncIntellyTenant(@RequestBody RegisterTenantVO registerTenantVO) {
        Assert.notNull(registerTenantVO.getTenant(), "租户信息不能为空");
        Assert.hasText(registerTenantVO.getTenant().getId(), "租户id不能为空");
        Assert.hasText(registerTenantVO.getTenant().getName(), "租户名称不能为空");
        // The sync is idempotent: a tenant id that already exists returns its sid and changes
        // nothing.
        Tenant existed = tenantCrudService.findById(registerTenantVO.getTenant().getId());
        if (Objects.nonNull(existed)) {
            logger.info("智客租户同步，租户已存在，退出同步，id:{}", registerTenantVO.getTenant().getId());
            return StdData.ok(Collections.singletonMap("sid", existed.getSid()));
        }
        // The owner defaults to the devAdmin account when none is given. An owner id that matches
        // no user also falls back to devAdmin. Example: "x" not found becomes devAdmin.
        String ownerUserId = StringUtils.hasLength(registerTenantVO.getOwnerUserId()) ? registerTenantVO.getOwnerUserId() : "devAdmin";
        User user = userCrudService.findById(ownerUserId);
        if (Objects.isNull(user) && !"devAdmin".equals(ownerUserId)) {
            ownerUserId = "devAdmin";
            user = userCrudService.findById(ownerUserId);
        }
        // If even devAdmin is missing, the sync fails with USER_NOT_EXIST naming the last id
        // tried.
        if (Objects.isNull(user)) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, ownerUserId);
        }
        // Puts the owner into the auth context so that downstream services which read the current
        // user see the owner; this endpoint has no auth-user attribute of its own.
        AppAuthContextHolder.getContext().setAuthoredUser(IamAuthoredUser.createAuthoredUser(user));
        // Plain @Transactional: under javax.transaction rules, only unchecked exceptions trigger
        // rollback here, unlike the handlers declared with rollbackOn = Exception.class.
        tenantRegisterService.register(registerTenantVO, user.getSid());
        Tenant tenant = tenantCrudService.findById(registerTenantVO.getTenant().getId());
        // Synced tenants are confirmed at once, with no audit step.
        tenantAuditService.confirmTenant(registerTenantVO, tenant);
        return StdData.ok(Collections.singletonMap("sid", tenant.getSid()));
    }

    private void sendIsvMail(MailTypeEnum isvMailType, Tenant tenant) {
        // A null mail type or tenant returns silently, so callers need not check either one first.
        if (Objects.isNull(isvMailType) || Objects.isNull(tenant)) {
            return;
        }

        // Only the two ISV mail types send anything; any other enum value falls to default and
        // nothing is sent.
        switch (isvMailType) {
            case ISV_JIONIN_APLY_ADUT:
                messageService.sendIsvApplyMail(tenant);
                break;
            case ISV_JIONIN_SUCCESS:
                messageService.sendIsvSuccessMail(tenant);
                break;
            default:
                break;
        }
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register/dev/individual")
    public StdData registerDevIndividualTenant(@RequestBody DevRegisterTenantVO registerTenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
        // Name and id are required, and the caller must have a positive user sid, because the
        // caller becomes the developer tenant's owner.
        Assert.hasText(registerTenantVO.getName(), "开发商名称不能为空");
        Assert.hasText(registerTenantVO.getId(), "开发商id不能为空");
        Assert.isTrue(authoredUser.getSid() > 0,"无法获取当前的用户消息");
        // Returns the new sid, which is reloaded into the entity that the registration message
        // needs, together with the calling app's id.
        long tenantSid = tenantRegisterService.registerDevIndividualTenant(authoredUser.getSid(), registerTenantVO);
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        messageService.sendRegisterMessage(tenant, sys.getId());
        return StdData.ok(tenantSid);
    }

    @CacheLock
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register/dev")
    public StdData registerDevTenant(@Valid @RequestBody DevRegisterTenantVO registerTenantVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
        // @Valid runs bean validation on the body before this method; these Asserts add explicit
        // messages for id and name.
        Assert.hasText(registerTenantVO.getId(), "开发商id不能为空");
        Assert.hasText(registerTenantVO.getName(), "开发商名称不能为空");
        Assert.isTrue(authoredUser.getSid() > 0,"无法获取当前的用户消息");
        // Registers an enterprise developer tenant owned by the caller, then sends the same
        // registration message as the individual path.
        long tenantSid = tenantRegisterService.registerDevTenant(authoredUser.getSid(), registerTenantVO);
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        messageService.sendRegisterMessage(tenant, sys.getId());
        return StdData.ok(tenantSid);
    }

    @CacheLock
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/register/servicer")
    public StdData registerServicerTenant(@Valid @RequestBody ServicerRegisterTenantDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Id and name are required; the new servicer tenant's sid is returned, and no message is
        // sent on this path.
        Assert.hasText(dto.getId(), "企业服务商id不能为空");
        Assert.hasText(dto.getName(), "企业服务商名称不能为空");
        long tenantSid = tenantRegisterService.registerServicerTenant(authoredUser.getSid(), dto);
        return StdData.ok(tenantSid);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/confirm")
    public ResponseEntity<?> confirmTenant(@RequestBody @Valid TenantAuditVO tenantAuditVO){
        // A primitive sid of 0 means the body left it out, so the audit is refused before any
        // state changes.
        long sid = tenantAuditVO.getSid();
        if (sid == 0) {
            throw new IllegalArgumentException("sid is 0");
        }
        // Confirms the tenant and then sends the success message in the same transaction, so a
        // failure while sending also undoes the confirmation.
        tenantAuditService.confirm(tenantAuditVO);
        messageService.sendConfirmSuccessMessage(tenantAuditVO);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/refuse")
    public ResponseEntity<?> refuseTenant(@RequestBody @Valid TenantAuditVO tenantAuditVO){
        // Same guard as confirm: a 0 sid means none was supplied.
        long sid = tenantAuditVO.getSid();
        if (sid == 0) {
            throw new IllegalArgumentException("sid is 0");
        }

        // Marks the tenant as refused and then sends the failure message; both run in one
        // transaction.
        tenantAuditService.disConfirm(tenantAuditVO);
        messageService.sendConfirmFailMessage(tenantAuditVO);

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/dev/info")
    public StdData getDevInfo(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // Resolves the developer tenant owned by the caller, not the token's current tenant; with
        // no such tenant the sid is 0 and the lookup still runs.
        long tenantSid = this.getTenantSid(authoredUser);
        DevTenantInfoVO devTenantInfoVO = tenantQueryService.findTenantInfo(tenantSid);
        return StdData.ok(devTenantInfoVO);
    }

    @GetMapping("/dev/current/info")
    public StdData getCurrentDevInfo(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // Uses the token's current tenant sid directly, unlike /dev/info.
        long tenantSid = authoredUser.getTenantSid();
        DevTenantInfoVO devTenantInfoVO = tenantQueryService.findTenantInfo(tenantSid);
        return StdData.ok(devTenantInfoVO);
    }

    @GetMapping("/dev/current/user")
    public StdData getCurrentUserDevInfo(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser, @RequestParam Long tenantSid) {
        Assert.notNull(tenantSid, "租户sid不能为空");
        long userSid = authoredUser.getSid();
        // The caller must own the requested tenant before its developer info is returned.
        this.checkUserCreateTenant(tenantSid, userSid);
        DevTenantInfoVO devTenantInfoVO = tenantQueryService.findTenantInfo(tenantSid);
        return StdData.ok(devTenantInfoVO);
    }

    private void checkUserCreateTenant(Long tenantSid, long userSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // Only an existing tenant with a different owner is rejected; an unknown sid passes the
        // check, and the lookup that follows decides what to return.
        if (Objects.nonNull(tenant) && (userSid != tenant.getOwnerUserSid())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
    }

    @PostMapping("/dev/current/user/mod")
    public StdData updateDevTenantInfo(@RequestBody DevTenantInfoVO devTenantInfoVO) {
        // The ownership check uses the current user sid from UserUtils rather than a request
        // attribute.
        Assert.notNull(devTenantInfoVO.getSid(), "租户sid不允许为空");
        this.checkUserCreateTenant(devTenantInfoVO.getSid(), UserUtils.getUserSid());
        Long tenantSid = updateTenantService.updateDevTenantInfo(devTenantInfoVO);
        // Reloads the tenant after the update, so the ISV mail sees the stored state; a null mail
        // type sends nothing.
        sendIsvMail(devTenantInfoVO.getIsvMailType(), tenantCrudService.findBySid(devTenantInfoVO.getSid()));
        return StdData.ok(tenantSid);
    }

    private Long getTenantSid(AuthoredUser authoredUser) {
        // Looks up the developer tenant whose owner is the given user; 0 stands for none found.
        Tenant tenant = tenantRepository.findDevByOwnerUserSid(authoredUser.getSid());
        long tenantSid;
        if (Objects.nonNull(tenant)) {
            tenantSid = tenant.getSid();
        } else {
            tenantSid = 0L;
        }
        return tenantSid;
    }

    @GetMapping("/servicer/info")
    public StdData getServicerInfo(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // With no servicer tenant owned by the caller, the reply is an empty success rather than
        // an error.
        Tenant tenant = tenantRepository.findServicerByOwnerUserSid(authoredUser.getSid());
        if (Objects.isNull(tenant)) {
            return StdData.ok().build();
        }
        ServicerTenantVO servicerTenantInfo = tenantQueryService.findServicerTenantInfo(tenant.getSid());
        return StdData.ok(servicerTenantInfo);
    }

    @PostMapping("/dev/{tenantSid}")
    public StdData updateDevInfo(@PathVariable("tenantSid") Long tenantSid, @RequestBody DevRegisterTenantVO devRegisterTenantVO) {

        // Editing another tenant needs TenantSys access, keyed by the composite
        // "<tenantId>-<sysId>" of the caller. Example: tenant T1 and app a1 give T1-a1.
        if(UserUtils.getTenantSid()!=tenantSid.longValue() && !authValidateService.checkAccessPermission(TargetType.TenantSys.toString(), "POST","/api/iam/v2/tenant/dev/{tenantSid}",String.format("%s-%s",UserUtils.getTenantId(),UserUtils.getSysId()))){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (Objects.isNull(tenant)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        // The warehouse project name is checked before any write, so a clash aborts the whole
        // update.
        this.checkDevWarehouse(devRegisterTenantVO.getWarehouseProjectName(), devRegisterTenantVO.getWarehouseAccount(), devRegisterTenantVO.getWarehousePassword(), tenantSid);
        DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
        // teamId is changed only when a non-empty value is sent, while preDeploy is always
        // overwritten, even with null, and resAcquireMode only when non-null.
        if (!StringUtils.isEmpty(devRegisterTenantVO.getTeamId())) {
            tenant.setTeamId(devRegisterTenantVO.getTeamId());
        }
        tenant.setPreDeploy(devRegisterTenantVO.getPreDeploy());
        Optional.ofNullable(devRegisterTenantVO.getResAcquireMode()).ifPresent(tenant::setResAcquireMode);
        tenantCrudService.update(tenant);
        // With no certification record one is created from the request. Otherwise, in the branch
        // below, the license number and two image URLs are kept unless non-empty values are sent,
        // and the remaining fields are always overwritten.
        if (Objects.isNull(devCertificationDO)) {
            logger.warn("企业开发商{}实名认证信息不存在，创建资料", tenant.getId());
            devCertificationDO = new DevCertificationDO(devRegisterTenantVO);
            devCertificationDO.setTenantSid(tenantSid);
            EntityUtils.setCreateFields(devCertificationDO);
            certificationRepository.save(devCertificationDO);
        } else {
            if (!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumber())) {
                devCertificationDO.setLicenseNumber(devRegisterTenantVO.getLicenseNumber());
            }
            if (!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumberGroupImageUrl())) {
                devCertificationDO.setLicenseNumberGroupImageUrl(devRegisterTenantVO.getLicenseNumberGroupImageUrl());
            }
            if (!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumberImageUrl())) {
                devCertificationDO.setLicenseNumberImageUrl(devRegisterTenantVO.getLicenseNumberImageUrl());
            }
            devCertificationDO.setLicenseNumberFrontImageUrl(devRegisterTenantVO.getLicenseNumberFrontImageUrl());
            devCertificationDO.setLicenseNumberBackImageUrl(devRegisterTenantVO.getLicenseNumberBackImageUrl());
            devCertificationDO.setSelfUploadImage(devRegisterTenantVO.getSelfUploadImage());
            devCertificationDO.setWarehouseProjectName(devRegisterTenantVO.getWarehouseProjectName());
            devCertificationDO.setWarehouseAccount(devRegisterTenantVO.getWarehouseAccount());
            devCertificationDO.setWarehousePassword(devRegisterTenantVO.getWarehousePassword());
            devCertificationDO.setPreTest(devRegisterTenantVO.getPreTest());
            // A null privateResource, editSalesItem or shareResource flag is stored as false
            // rather than left unchanged.
            devCertificationDO.setPrivateResource(Optional.ofNullable(devRegisterTenantVO.getPrivateResource()).orElse(false));
            devCertificationDO.setEditSalesItem(Optional.ofNullable(devRegisterTenantVO.getEditSalesItem()).orElse(false));
            devCertificationDO.setShareResource(Optional.ofNullable(devRegisterTenantVO.getShareResource()).orElse(false));

            // Sets the modify audit fields before saving, just as creation sets the create fields.
            EntityUtils.setModifyFields(devCertificationDO);
            certificationRepository.save(devCertificationDO);
        }
        return StdData.ok().build();
    }

    @PostMapping("/dev/individual/{tenantSid}")
    public StdData updateIndividualDevInfo(@PathVariable("tenantSid") Long tenantSid, @RequestBody DevRegisterTenantVO devRegisterTenantVO) {
        // Same cross-tenant rule as the enterprise update, checked against this endpoint's own
        // path.
        if(UserUtils.getTenantSid()!=tenantSid.longValue() && !authValidateService.checkAccessPermission(TargetType.TenantSys.toString(), "POST","/api/iam/v2/tenant/dev/individual/{tenantSid}",String.format("%s-%s",UserUtils.getTenantId(),UserUtils.getSysId()))){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (Objects.isNull(tenant)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
        // Unlike the enterprise variant, the tenant row is written only when a teamId is sent.
        if (!StringUtils.isEmpty(devRegisterTenantVO.getTeamId())) {
            tenant.setTeamId(devRegisterTenantVO.getTeamId());
            tenantCrudService.update(tenant);
        }
        if (Objects.isNull(devCertificationDO)) {
            logger.warn("个人开发商{}实名认证信息不存在，创建资料", tenant.getId());
            devCertificationDO = new DevCertificationDO(devRegisterTenantVO);
            devCertificationDO.setTenantSid(tenantSid);
            EntityUtils.setCreateFields(devCertificationDO);
            certificationRepository.save(devCertificationDO);
        }else {
            // License and image fields are replaced only by non-empty values. The warehouse fields
            // and preTest are always overwritten, so omitting them clears them.
            if(!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumber())){
                devCertificationDO.setLicenseNumber(devRegisterTenantVO.getLicenseNumber());
            }
            if(!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumberFrontImageUrl())){
                devCertificationDO.setLicenseNumberFrontImageUrl(devRegisterTenantVO.getLicenseNumberFrontImageUrl());
            }
            if(!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumberBackImageUrl())){
                devCertificationDO.setLicenseNumberBackImageUrl(devRegisterTenantVO.getLicenseNumberBackImageUrl());
            }
            if(!StringUtils.isEmpty(devRegisterTenantVO.getLicenseNumberGroupImageUrl())){
                devCertificationDO.setLicenseNumberGroupImageUrl(devRegisterTenantVO.getLicenseNumberGroupImageUrl());
            }
            if(!StringUtils.isEmpty(devRegisterTenantVO.getSelfUploadImage())){
                devCertificationDO.setSelfUploadImage(devRegisterTenantVO.getSelfUploadImage());
            }
            devCertificationDO.setWarehousePassword(devRegisterTenantVO.getWarehousePassword());
            devCertificationDO.setWarehouseAccount(devRegisterTenantVO.getWarehouseAccount());
            devCertificationDO.setWarehouseProjectName(devRegisterTenantVO.getWarehouseProjectName());
            devCertificationDO.setPreTest(devRegisterTenantVO.getPreTest());
            EntityUtils.setModifyFields(devCertificationDO);
            certificationRepository.save(devCertificationDO);
        }
        return StdData.ok().build();
    }

    @PostMapping("/test")
    public StdData isTestTenant(@RequestBody TenantSimpleVO tenantSimpleVO){
        // An unknown tenant gets StdData code 20000 with a message rather than an exception.
        Tenant tenant = tenantCrudService.findById(tenantSimpleVO.getTenantId());
        if(Objects.isNull(tenant)){
            return StdData.of(20000, String.format("租户%s不存在", tenantSimpleVO.getTenantId()));
        }
        TenantInfoVO tenantInfoVO = new TenantInfoVO();
        tenantInfoVO.setId(tenant.getId());
        tenantInfoVO.setTest(tenant.isTestTenant());
        return StdData.ok(tenantInfoVO);
    }

    @PostMapping("/check/transferemail")
    public StdData checkTransferEmail(@RequestBody Map emailMap){
        // The body must contain "email"; if the key is missing, the toString call fails with a
        // NullPointerException.
        boolean userExist = userRepository.existsByEmail(emailMap.get("email").toString());
        if(!userExist){
            throw new BusinessException(I18nError.ERROR_21101);
        }
        // Each row is one tenant membership of the user with that email, with the fields needed
        // for the two rules below.
        List<UserTenantSimpleVO> userTenantSimpleVOS = userMapper.getUserTenantInfoByEmail(emailMap.get("email").toString());
        // 企业用户不可转让
        long enterpriseUserCount = userTenantSimpleVOS.stream().filter(userTenantSimpleVO ->
                userTenantSimpleVO.getType()==1).count();
        // The transfer is refused when every membership row has type 1; an empty list also
        // satisfies 0 == 0 and is refused.
        if(enterpriseUserCount==userTenantSimpleVOS.size()){
            throw new BusinessException(I18nError.ERROR_21102);
        }
        // 开发商管理员不可转让
        long devTenantCount = userTenantSimpleVOS.stream().filter(userTenantSimpleVO ->
                userTenantSimpleVO.getType()==0 &&
                userTenantSimpleVO.getEnterpriseType()!=null &&
                TenantEnterpriseTypeEnum.contains(userTenantSimpleVO.getEnterpriseType())&&
                userTenantSimpleVO.getUserSid().equals(userTenantSimpleVO.getOwnerUserSid())).count();
        if(devTenantCount>0){
            throw new BusinessException(I18nError.ERROR_21103);
        }
        return StdData.ok().build();
    }

    @PostMapping("/transfer/owneruser")
    @Transactional(rollbackOn = Exception.class)
    public StdData tenantTransferOwnerUser(@RequestBody Map emailMap, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // 校验转让条件
        this.checkTransferEmail(emailMap);
        // checkTransferEmail has already rejected an empty list, so get(0) cannot fail here; the
        // first row gives the new owner's identity.
        List<UserTenantSimpleVO> userTenantSimpleVOS = userMapper.getUserTenantInfoByEmail(emailMap.get("email").toString());
        // Transfers ownership from the caller to that user inside this transaction.
        tenantRelationWithUserService.tenantTransferOwnerUser(authoredUser,userTenantSimpleVOS.get(0));
        // Builds the mail payload from the new owner, the caller as the old owner, and the
        // caller's tenant name.
        TenantTransferOwnerUserVO tenantTransferOwnerUserVO = new TenantTransferOwnerUserVO();
        tenantTransferOwnerUserVO.setUserId(userTenantSimpleVOS.get(0).getUserId());
        tenantTransferOwnerUserVO.setUserName(userTenantSimpleVOS.get(0).getUserName());
        tenantTransferOwnerUserVO.setTenantName(authoredUser.getTenantName());
        tenantTransferOwnerUserVO.setEmail(emailMap.get("email").toString());
        tenantTransferOwnerUserVO.setOldUserId(authoredUser.getUserId());
        tenantTransferOwnerUserVO.setOldUserName(authoredUser.getUserName());
        // 发送转让成功邮件通知
        messageService.sendTenantTransferOwnerUserEmail(tenantTransferOwnerUserVO);
        return StdData.ok(tenantTransferOwnerUserVO);
    }

    @GetMapping("/isv/dev/exist")
    public StdData<?> existDevByIsvTenantSid(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Returns true when the caller's tenant has at least one developer linked to it as an ISV.
        return StdData.ok(!CollectionUtils.isEmpty(isvRelationDevCrudService.queryDevInfoByIsvTenantSid(authoredUser.getTenantSid())));
    }

    @GetMapping("/data/export/check")
    public StdData<?> checkTenantExportData(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // 是否有导出中
        if (tenantDataExportRecordRepository.existsByTenantSidAndCreateByAndState(user.getTenantSid(), user.getSid(),0)) {
            throw new BusinessException(I18nError.TENANT_EXPORT_DATA_GENERATE);
        }
        // 是否存在已导出
        if (tenantDataExportRecordRepository.existsByTenantSidAndCreateByAndState(user.getTenantSid(), user.getSid(), 1)) {
            throw new BusinessException(I18nError.TENANT_EXPORT_DATA_EXISTED);
        }
        // 本月导出次数是否超过5次
        List<TenantDataExportRecord> records = tenantDataExportRecordService.queryTenantDataExportRecordList(user.getTenantSid(), LocalDateTime.now().getMonthValue());
        // Five records already block a new export. Example: four records are allowed and a fifth
        // attempt is refused.
        if (null != records && records.size() >= 5) {
            throw new BusinessException(I18nError.TENANT_EXPORT_DATA_COUNT_EXCEED);
        }
        return StdData.ok().build();
    }

    @PostMapping("/data/export")
    @Transactional
    public StdData<?> saveExportTenantData(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestBody TenantExportDataVO tenantExportDataVO) {
        TenantDataExportRecord tenantDataExportRecord = new TenantDataExportRecord();
        tenantDataExportRecord.setEoc(tenantExportDataVO.getEoc());
        tenantDataExportRecord.setUser(tenantExportDataVO.getUser());
        // Each new record starts IN_PROGRESS and expires four days after creation.
        tenantDataExportRecord.setState(TenantDataExportRecordStateEnum.IN_PROGRESS.getValue());
        tenantDataExportRecord.setTenantSid(user.getTenantSid());
        tenantDataExportRecord.setExpireDate(LocalDateTime.now().plusDays(4));
        // A random UUID becomes the record id and is returned to the client to track the export.
        tenantDataExportRecord.setId(UUID.randomUUID().toString());

        tenantDataExportRecordService.create(tenantDataExportRecord);

        return StdData.ok(tenantDataExportRecord.getId());
    }

    @PostMapping("/data/export/cancel")
    @Transactional
    public StdData<?> cancelExportTenantData(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestBody TenantExportDataVO tenantExportDataVO) {
        // A null dataSid does nothing; otherwise the record's state is set to CANCELLED and saved.
        if (null != tenantExportDataVO.getDataSid()) {
            TenantDataExportRecord tenantDataExportRecord = tenantDataExportRecordService.findBySid(tenantExportDataVO.getDataSid());
            tenantDataExportRecord.setState(TenantDataExportRecordStateEnum.CANCELLED.getValue());
            tenantDataExportRecordService.update(tenantDataExportRecord);
        }
        return StdData.ok().build();
    }

    @PostMapping("/data/export/query")
    public StdData<?> queryExportTenantData(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestBody TenantExportDataVO tenantExportDataVO) {
        // The tenant filter is forced to the caller's tenant id, so a client cannot list another
        // tenant's exports.
        tenantExportDataVO.setTenantContent(user.getTenantId());

        List<TenantExportDataVO> records = tenantDataExportRecordService.queryTenantDataExportRecordList(tenantExportDataVO);
        // PageSerializable takes its total from a PageHelper Page when the list is one, and from
        // the list size otherwise.
        PageSerializable<TenantExportDataVO> result = new PageSerializable<>(records);
        return StdData.ok(result);
    }

    @DapSign(force = false)
    @DapEncrypt(force = false)
    @PostMapping("/dev/warehouse")
    @Transactional
    public StdData<?> saveDevWarehouse(@RequestBody DevTenantCertificationVO devTenantCertificationVO) {
        Assert.notNull(devTenantCertificationVO.getTenantSid(),"租户sid不能为空");
        // A missing tenant becomes null and is then rejected by Assert.isTrue with a message
        // naming the sid.
        Tenant tenant = tenantRepository.findById(devTenantCertificationVO.getTenantSid()).orElse(null);
        Assert.isTrue(!ObjectUtils.isEmpty(tenant),String.format("租户%s不存在",devTenantCertificationVO.getTenantSid()));
        // Permitted when the calling app has TenantSys access to this path or when the caller's
        // tenant id equals the target tenant id, compared case-insensitively.
        if(!authValidateService.checkAccessPermission(TargetType.TenantSys.toString(), "POST","/api/iam/v2/tenant/dev/warehouse",String.format("%s-%s",UserUtils.getTenantId(),UserUtils.getSysId())) && !UserUtils.getTenantId().equalsIgnoreCase(tenant.getId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        this.checkDevWarehouse(devTenantCertificationVO.getWarehouseProjectName(), devTenantCertificationVO.getWarehouseAccount(), devTenantCertificationVO.getWarehousePassword(), devTenantCertificationVO.getTenantSid());
        DevCertificationDO devCertification = certificationRepository.findByTenantSid(devTenantCertificationVO.getTenantSid());
        // Only an existing certification record is updated; with none, nothing is saved and
        // success is still returned.
        if (null != devCertification) {
            devCertification.setWarehouseProjectName(devTenantCertificationVO.getWarehouseProjectName());
            devCertification.setWarehouseAccount(devTenantCertificationVO.getWarehouseAccount());
            devCertification.setWarehousePassword(devTenantCertificationVO.getWarehousePassword());
            certificationRepository.save(devCertification);
        }
        return StdData.ok().build();
    }

    @PostMapping("/dev/warehouse/check")
    public StdData<?> checkDevWarehouse(@RequestBody DevTenantCertificationVO devTenantCertificationVO) {
        // Runs the same name validation as a save, without writing, so a client can check a name
        // first.
        this.checkDevWarehouse(devTenantCertificationVO.getWarehouseProjectName(), devTenantCertificationVO.getWarehouseAccount(), devTenantCertificationVO.getWarehousePassword(), devTenantCertificationVO.getTenantSid());
        return StdData.ok().build();
    }

    public void checkDevWarehouse(String warehouseProjectName, String warehouseAccount, String warehousePassword, long tenantSid) {
        // An empty project name skips every check, so only non-empty names are validated.
        if (StringUtils.isNotEmpty(warehouseProjectName)) {
            // Names must pass StringUtils.isLowerLetterOrNumber, which tests for lowercase letters
            // and digits.
            if(!StringUtils.isLowerLetterOrNumber(warehouseProjectName)){
                throw new BusinessException(I18nError.WAREHOUSE_PROJECT_NAME_FORMAT_ERROR);
            }
            DevCertificationDO certificationDO = certificationRepository.findByWarehouseProjectName(warehouseProjectName);
            // The name must be unique across tenants; reuse by the same tenant is allowed.
            // Example: a name held by tenant sid 9 fails for sid 4 and the error shows "name(id)"
            // of tenant 9.
            if (null != certificationDO && tenantSid != certificationDO.getTenantSid()) {
                Tenant devTenant = tenantCrudService.findBySid(certificationDO.getTenantSid());
                throw new BusinessException(I18nError.WAREHOUSE_ACCOUNT_EXISTED, devTenant.getName() + "(" + devTenant.getId() + ")");
            }
        }
    }

    @DapSign(force = false)
    @DapEncrypt(force = false)
    @PostMapping("/auth/app")
    public StdData<?> authApp(@RequestBody CopyAppAuthVO copyAppAuthVO) {
        // Passes false as the second argument to addOrDeleteAuth, as the current-tenant variant
        // below does.
        tenantService.addOrDeleteAuth(copyAppAuthVO, false);
        return StdData.ok().build();
    }

    @PostMapping("/current/auth/app")
    public StdData<?> authAppForCurrent(@RequestAttribute("digi-middleware-auth-user-data")  IamAuthoredUser authoredUser,@RequestBody CopyAppAuthVO copyAppAuthVO) {
        // Overwrites any tenantId in the body with the caller's, so this variant only changes the
        // caller's own tenant.
        copyAppAuthVO.setTenantId(authoredUser.getTenantId());
        tenantService.addOrDeleteAuth(copyAppAuthVO, false);
        return StdData.ok().build();
    }

    @GetMapping("/tenants/by/customer")
    public StdData getTenantsByCurrentCustomerId(@RequestParam(value = "customerId",required = false) String customerId, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A token with no tenant, or a tenant sid with no row, fails with TENANT_NOT_EXISTED.
        if (authoredUser.getTenantSid() == 0L) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        if (Objects.isNull(tenant)) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        // With no customerId, the caller tenant's own customer id is used, and it must be set. A
        // given customerId must match it case-insensitively, or the request is refused.
        if (StringUtils.isEmpty(customerId)) {
            // customerId 为空， 默认用当前用户的
            if (StringUtils.isEmpty(tenant.getCustomerId())) {
                throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_EMPTY, authoredUser.getTenantId());
            }
            customerId = tenant.getCustomerId();
        } else {
            // customerId 非空，判断 customerId 与当前登录用户的 customerId 相同才有查询权限
            if (!customerId.equalsIgnoreCase(tenant.getCustomerId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        List<TenantVO> tenants = tenantMapper.findTenantsByCustomerId(customerId);
        return StdData.ok(tenants);
    }

    @PostMapping("/query/secretkey")
    public ResponseEntity<?> getTenantSecretkey(@RequestBody TenantAppDTO dto){

        // The message is formatted with the value being checked, so a failure shows it as null.
        Assert.notNull(dto.getTenantSid(),String.format("租户[%s]不能为空", dto.getTenantSid()));
        Tenant tenant = tenantCrudService.findBySid(dto.getTenantSid());
        Assert.notNull(tenant,String.format("该租户[%s]不存在！", dto.getTenantSid()));

        // Collects the tenant and its sub-tenants (mapper flag true) so the app query covers all
        // of them.
        List<Long> tenantSids = new ArrayList<>();
        tenantSids.add(tenant.getSid());
        List<SubTenantVO> subTenants = tenantMapper.findSubTenantBySid(tenant.getSid(),true);
        subTenants.forEach(t -> tenantSids.add(t.getSid()));

        // Without appIds the reply is an empty list and no query runs.
        if(!CollectionUtils.isEmpty(dto.getAppIds())){
            List<TenantAppVO> sourceApps = sysMapper.queryAuthSysByIds(tenantSids, dto.getAppIds());
            return ResponseEntity.ok(sourceApps);
        }

        return ResponseEntity.ok(Collections.emptyList());
    }

    @PostMapping("/company")
    public StdData<?> getTenant(@RequestBody TenantAppDTO body) {
        // Gets the tenant ids that cacService reports as authorised for the app.
        List<String> tenantIds = cacService.findAuthTenant(body.getAppId());

        List<TenantCompanyVO> results = new ArrayList<>();
        if (!tenantIds.isEmpty()) {

            List<Tenant> tenants = tenantRepository.findByIdIn(tenantIds);
            // Indexes tenants by sid; the merge function keeps the first on a duplicate sid, so
            // each tenant appears once.
            Map<Long, Tenant> tenantMap = tenants.stream().collect(Collectors.toMap(BaseEntity::getSid, a-> a, (k1,k2)->k1));
            // One remote call fetches the companies for all tenant sids together.
            List<TenantCompanyVO> companies = remoteEocService.findTenantsCompany(new ArrayList<>(tenantMap.keySet()));
            Map<Long, List<TenantCompanyVO>> companyMap = companies.stream().collect(Collectors.groupingBy(TenantCompanyVO::getTenantSid));
            for (Map.Entry<Long, Tenant> entry : tenantMap.entrySet()) {
                TenantCompanyVO company = new TenantCompanyVO(entry.getValue());
                // A tenant with no company rows gets an empty list rather than null. The result
                // order follows the map, not tenantIds.
                company.setCompanies(companyMap.getOrDefault(entry.getKey(), Collections.emptyList()));
                results.add(company);
            }

        }

        return StdData.ok(results);
    }

    @PostMapping("/user/list")
    public ResponseEntity<?> getUsers(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                           @RequestParam(value = "pageSize", defaultValue = "10") int pageSize,
                                           @RequestBody UserConditionVO userConditionVO,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant sid defaults to the caller's current tenant; only search type 0 or null can
        // redirect it.
        Long tenantSid=UserUtils.getTenantSid();
        List<UserWithRolesVO> userWithRolesVOS=new ArrayList<>();
        PageSerializable pageSerializable;
        if(null==userConditionVO.getSearchType() || 0==userConditionVO.getSearchType()){
            // For search type 0 or null, check() resolves the target tenant, which may be another
            // tenant sharing the caller's customer id, and only enabled users are listed.
            Tenant tenant = this.check(authoredUser.getTenantId(), userConditionVO.getTenantId());
            tenantSid=tenant.getSid();
            userWithRolesVOS=userMapper.getEnableUsersSimpleByTenantSidWithPage(tenantSid,userConditionVO.getUserContent(),pageNum,pageSize);
            pageSerializable=new PageSerializable<>(userWithRolesVOS);
        }else {
            // For other search types the query stays on the caller's tenant and returns full User
            // rows, which are then wrapped with empty role lists.
            List<User> users = userMapper.getUsersByTenantWithPage(tenantSid, userConditionVO, pageNum, pageSize);
            // The page wrapper is built from the mapper's own result list so its paging totals are
            // kept; its list is swapped for the role VOs before returning.
            pageSerializable=new PageSerializable<>(users);
            for (User u:users) {
                UserWithRolesVO userWithRolesVO=new UserWithRolesVO(u,Collections.emptyList());
                userWithRolesVOS.add(userWithRolesVO);
            }
        }

        // Roles for every listed user come from one query and are matched by user sid; a user with
        // no role gets an empty list.
        if(userConditionVO.getWithRole() && !userWithRolesVOS.isEmpty()){
            List<Long> userSids = userWithRolesVOS.stream().map(UserWithRolesVO::getSid).collect(Collectors.toList());
            List<QueryRoleResultVO> roles = userInRoleMapper.queryUserInRoleByUsers(tenantSid, userSids, false);
            userWithRolesVOS.forEach(u -> {
                List<QueryRoleResultVO> matchRoles = roles.stream().filter(r->u.getSid()==r.getUserSid().longValue()).collect(Collectors.toList());
                u.setRoles(matchRoles);
            });
        }
        pageSerializable.setList(userWithRolesVOS);
        return ResponseEntity.ok(pageSerializable);
    }

    /**
     * 给指定租户开通应用并且授权指定用户
     *
     * @param authDO
     * @return
     */
    @PostMapping("/auth/with/users")
    public ResponseEntity<?> purchaseAuthWithUsers(@RequestBody GoodsAuthDO authDO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        logger.info("调用【给指定租户开通应用并且授权指定用户列表】接口的应用={}，租户={}，用户={}", UserUtils.getSysId(), authoredUser.getTenantId(), authoredUser.getUserId());

        // check() allows a target tenant other than the caller's only under the customer-id rules
        // it enforces.
        Tenant tenant = this.check(authoredUser.getTenantId(), authDO.getTenantId());

        // Opens the goods for the resolved tenant and authorises the users listed in authDO.
        tenantRegisterService.purchaseAuth(tenant, authDO);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    private Tenant check(String tenantId, String targetTenantId) {
        // Both ids are required, and the caller's tenant must exist before the target is
        // considered.
        Assert.hasText(targetTenantId, "租户id不能为空");
        Assert.hasText(tenantId, "当前登录租户不能为空");
        Tenant currentTenant = tenantCrudService.findById(tenantId);
        if (currentTenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }
        Tenant tenant;
        // 目标租户不是当前租户时，需要判断目标租户是否存在，以及客户编码是否与当前租户一致
        if (!targetTenantId.equalsIgnoreCase(tenantId)) {
            // For another tenant, the caller's customer id must be set even for individual
            // tenants, and the target must exist.
            if (StringUtils.isEmpty(currentTenant.getCustomerId())) {
                throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_EMPTY, tenantId);
            }
            tenant = tenantCrudService.findById(targetTenantId);
            if (tenant == null) {
                throw new BusinessException(I18nError.TARGET_TENANT_NOT_EXIST, targetTenantId);
            }
            // Except for individual tenants, both customer ids must match exactly. Example: caller
            // C1 and target C1 pass, target C2 fails, while an individual-tenant caller passes
            // even with C2.
            if (!Objects.equals(currentTenant.getEnterpriseType(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue())) {
                if (!currentTenant.getCustomerId().equals(tenant.getCustomerId())) {
                    throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_SAME, tenant.getId(), tenant.getCustomerId(), currentTenant.getId(), currentTenant.getCustomerId());
                }
            }
            return tenant;
        } else {
            return currentTenant;
        }
    }

    @PostMapping("/user/info")
    public StdData<?> getUserStatusById(@RequestBody QueryUserStatusVO input){
        List<UserStatusResultVO> result = new ArrayList<>();
        // A null or empty userIds list returns an empty list without queries.
        if(!CollectionUtils.isEmpty(input.getUserIds())){
                // Returns the status of each user in the caller's current tenant; users outside it
                // are absent.
                List<UserStatusResultVO> userVOs = tenantMapper.queryUserStatusInTenant(UserUtils.getTenantSid(),input.getUserIds());
                // result holds the same VO objects as userVOs, so the languages set in the loop
                // below also show up in result.
                result.addAll(userVOs);
                // Reads each user's dapAcceptLanguage from catalog "basic", with tenant sid 0L.
                List<UserMetadataVO> language = metadataQueryService.queryUserMetadata(0L, input.getUserIds(), "basic", "dapAcceptLanguage");
                // Built with put rather than Collectors.toMap, so null values are allowed and a
                // duplicate user id keeps its last value instead of throwing.
                HashMap<String, String> languageMap = language.stream().collect(HashMap::new, (m, v) -> {
                    String s = m.put(v.getUserId(), v.getValue());
                }, HashMap::putAll);
                for (UserStatusResultVO userVO: userVOs){
                    // Users with no language metadata get a null language.
                    userVO.setLanguage(languageMap.get(userVO.getUserId()));
                }
        }
        return StdData.ok(result);
    }


    @PostMapping("/platform/infos")
    public ResponseEntity<?> getTenantInfos(@RequestBody TenantQueryCondition tenantQueryCondition){
        // Passes the condition straight to the mapper, with no tenant or permission filter here.
        return ResponseEntity.ok(sysMapper.getTenantInfos(tenantQueryCondition));
    }

    @PostMapping("/site")
    public ResponseEntity<?> getSiteContacts(@RequestBody MessageTargetVO target){
        // The message target decides which site contacts the service returns.
        List<SiteMessageDTO> contact = tenantQueryService.getSiteContacts(target);
        return ResponseEntity.ok(contact);
    }

    @PostMapping("/users")
    public StdData getUsersInTenant(@RequestBody QueryPageVO queryPageVO) {
        // The tenant comes from the body, or falls back to the caller's tenant; with neither one
        // the request fails.
        String tenantId = queryPageVO.getTenantId();
        if (StringUtils.isEmpty(tenantId)) {
            if (StringUtils.isEmpty(UserUtils.getTenantId())) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
            }
            tenantId = UserUtils.getTenantId();
        }
        // Listing another tenant's users needs Sys-level access to this path for the calling app.
        if (!ObjectUtils.nullSafeEquals(UserUtils.getTenantId(), tenantId) && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST", "/api/iam/v2/tenant/users", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        Tenant tenant = tenantCrudService.findById(tenantId);
        if (null == tenant) {
            throw new BusinessException(I18nError.ERROR_21005, tenantId);
        }
        // The page size is fixed at 200; only the page number comes from the client.
        List<UserSimpleVO> users = userMapper.getUserListInTenantWithPage(tenant.getSid(), queryPageVO.getPageNumber(), 200L);

        if (Boolean.TRUE.equals(queryPageVO.getWithOrg()) && !CollectionUtils.isEmpty(users)) {
            List<UserInOrgVO> orgInUsers = userInOrgMapper.queryOrgInUsers(tenant.getSid(), users.stream().map(UserSimpleVO::getSid).collect(Collectors.toList()));
            // Each user's org memberships come from one batched query and are matched by user sid.
            users.forEach(u -> u.setUserInOrgs(orgInUsers.stream().filter(r -> u.getSid() == r.getUserSid()).collect(Collectors.toList())));
        }
        return StdData.ok(PageSerializable.of(users));
    }

    @PostMapping("/app/tenants")
    public StdData<?> findSysTenant(@RequestParam(required = false,defaultValue = "Athena") String sysId) {
        // When the caller gives no sysId, a fixed default app id is used.
        return StdData.ok(tenantMapper.findSysTenants(sysId));
    }

    @GetMapping("/service")
    public ResponseEntity<?> getTenantService(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A token without a tenant id gets an empty list; otherwise goods in the SERVICE category
        // are listed.
        String tenantId = authoredUser.getTenantId();

        List<TenantApplication> tenantApplications;

        if(StringUtils.isEmpty(tenantId))
            tenantApplications = new ArrayList<>();
        else
            tenantApplications = tenantQueryService.getTenantApplicationByTenant(tenantId, GoodsCategoryEnum.SERVICE.id());

        return ResponseEntity.ok(tenantApplications);
    }

    @PostMapping("/service/step")
    public ResponseEntity<TenantAppIamVO> cbm(@RequestBody TenantAppIamVO input){

        // When the caller has a tenant, the input's tenantId is replaced with it and filled in
        // place; otherwise the input is echoed back unchanged.
        if(!StringUtils.isEmpty(UserUtils.getTenantId())){
            input.setTenantId(UserUtils.getTenantId());
            tenantQueryService.fillTenantApplicationByTenant(input, GoodsCategoryEnum.SERVICE.id());
        }
        return ResponseEntity.ok(input);
    }

    @PostMapping("/application/list")
    public ResponseEntity<?> getTenantApplication11(@RequestBody TenantApplicationDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,HttpServletRequest request) {
        // Logs the locale headers and the request body, which shows which language the client
        // asked for.
        logger.info("查询/application/list请求记录，header:locale-{},Accept-Language-{},请求参数-{}",request.getHeader("locale"),request.getHeader("Accept-Language"), JsonUtils.writeValue(dto));
        if(StringUtils.isEmpty(authoredUser.getTenantId()))
            return ResponseEntity.ok(Collections.emptyList());
        dto.setTenantId(authoredUser.getTenantId());
        // A null includePlatForm is treated as false, which picks the APP category; true picks
        // PLATFORM.
        dto.setIncludePlatForm(Optional.ofNullable(dto.getIncludePlatForm()).orElse(false));
        dto.setCategoryId(Boolean.FALSE.equals(dto.getIncludePlatForm()) ? GoodsCategoryEnum.APP.id() : GoodsCategoryEnum.PLATFORM.id());
        List<TenantApplication> tenantApplications = tenantQueryService.getTenantApplicationByTenant(dto);
        return ResponseEntity.ok(tenantApplications);
    }

    @GetMapping("/application")
    public ResponseEntity<?> getTenantApplication(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, TenantAppConditionVO condition) {
        String tenantId = authoredUser.getTenantId();

        List<TenantApplication> tenantApplications;

        if(StringUtils.isEmpty(tenantId)) {
            tenantApplications = new ArrayList<>();
        } else {
            tenantApplications = tenantQueryService.getTenantApplicationByTenant(tenantId, GoodsCategoryEnum.APP.id());
            // Applies the optional expiry-window filter only when the caller has a tenant.
            tenantApplications = this.filterApps(condition, tenantApplications);
        }
        return ResponseEntity.ok(tenantApplications);
    }

    private List<TenantApplication> filterApps(TenantAppConditionVO condition,
                                               List<TenantApplication> tenantApplications) {
        // 过滤时间
        if (condition != null) {
            // Both the bounds and each app's expiredTime must use the pattern yyyy-MM-dd HH:mm:ss;
            // any other form throws DateTimeParseException.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime expireTimeStart = null;
            LocalDateTime expireTimeEnd = null;
            // Each bound is optional; an empty or missing string leaves that side of the window
            // open.
            if (StringUtils.hasLength(condition.getExpireTimeStart())) {
                expireTimeStart = LocalDateTime.parse(condition.getExpireTimeStart(), formatter);
            }
            if (StringUtils.hasLength(condition.getExpireTimeEnd())) {
                expireTimeEnd = LocalDateTime.parse(condition.getExpireTimeEnd(), formatter);
            }
            // The bounds are copied into effectively final locals so the filter lambda can read
            // them.
            LocalDateTime left = expireTimeStart;
            LocalDateTime right = expireTimeEnd;
            tenantApplications = tenantApplications
                    .stream()
                    .filter(app -> {
                        LocalDateTime expiredTime = LocalDateTime.parse(app.getExpiredTime(), formatter);
                        // Both bounds are inclusive: an app expiring exactly at the start or end
                        // bound is kept, and with both bounds null every app passes.
                        boolean matchesStart = left == null || expiredTime.isAfter(left) || expiredTime.isEqual(left);
                        boolean matchesEnd = right == null || expiredTime.isBefore(right) || expiredTime.isEqual(right);
                        return matchesStart && matchesEnd;
                    })
                    .collect(Collectors.toList());
        }
        return tenantApplications;
    }

    @GetMapping("/course")
    public ResponseEntity<?> getTenantCourse(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same pattern as /service, listing goods in the COURSE category.
        String tenantId = authoredUser.getTenantId();

        List<TenantApplication> tenantApplications;

        if(StringUtils.isEmpty(tenantId))
            tenantApplications = new ArrayList<>();
        else
            tenantApplications = tenantQueryService.getTenantApplicationByTenant(tenantId, GoodsCategoryEnum.COURSE.id());

        return ResponseEntity.ok(tenantApplications);
    }

    @PostMapping("/auth/app/info/list")
    public StdData getTenantApplications(@RequestBody TenantSysCascadeVO sysCascadeVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // An empty tenantId in the body defaults to the caller's tenant.
        if(ObjectUtils.isEmpty(sysCascadeVO.getTenantId())){
            sysCascadeVO.setTenantId(authoredUser.getTenantId());
        }
        return StdData.ok(tenantQueryService.getTenantApplicationList(sysCascadeVO.getTenantId(),sysCascadeVO.getType(),sysCascadeVO.getSysVOs()));
    }

    @GetMapping("/test/ids")
    public StdData<?> getTestTenantIds() {
        return StdData.ok(tenantMapper.getTestTenantIds());
    }


    @GetMapping("/test/infos")
    public StdData<?> getTestTenantInfos(){
        return StdData.ok(tenantMapper.getTestTenantInfos());
    }

    @PostMapping("/auth/app/sid")
    public StdData<?> getTenantAuth(@RequestBody TenantAuthQueryVO vo){
        // When appId is empty, the calling app's own id is used.
        if(ObjectUtils.isEmpty(vo.getAppId())){
            vo.setAppId(UserUtils.getSysId());
        }
        return StdData.ok(tenantService.getTenantAuth(vo));
    }

    @PostMapping("/application/list/simple")
    public StdData<?> getTenantApplicationList(@RequestBody TenantApplicationDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,HttpServletRequest request) {
        logger.info("查询/application/list/simple请求记录，header:locale-{},Accept-Language-{},请求参数-{}",request.getHeader("locale"),request.getHeader("Accept-Language"), JsonUtils.writeValue(dto));
        // A caller without a tenant gets an empty list; the category rule matches
        // /application/list.
        if(!StringUtils.hasLength(authoredUser.getTenantId()))
            return StdData.ok(Collections.emptyList());
        dto.setTenantId(authoredUser.getTenantId());
        dto.setIncludePlatForm(Optional.ofNullable(dto.getIncludePlatForm()).orElse(false));
        dto.setCategoryId(Boolean.FALSE.equals(dto.getIncludePlatForm()) ? GoodsCategoryEnum.APP.id() : GoodsCategoryEnum.PLATFORM.id());
        List<TenantApplication> tenantApplications = tenantQueryService.getTenantApplicationByTenant(dto);
        // Each application is mapped through the convertor into a reduced simple VO.
        List<TenantApplicationSimpleVO> simpleVOS = tenantApplications.stream().map(TenantApplicationSimpleVoConvertor.instance::from).collect(Collectors.toList());
        return StdData.ok(simpleVOS);
    }

    @PostMapping("/batch/search")
    public StdData<?> batchQueryTenantList(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                           @RequestParam(value = "pageSize", defaultValue = "10") int pageSize,
                                           @RequestBody @Valid TenantSearchVO tenantSearchVO){
        // @Valid checks the search body; the service applies pageNum and pageSize.
        List<TenantSimpleVO> tenantList = tenantQueryService.getTenantList(tenantSearchVO,pageNum,pageSize);
        PageSerializable<TenantSimpleVO> tenantPage = new PageSerializable<>(tenantList);
        return StdData.ok(tenantPage);
    }

    @PostMapping("/delete/purchase/goods")
    public StdData deletePurchaseGoods(@RequestBody DeletePurchaseGoods body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){

        // Permitted if the app has Sys access to this path, or the caller is in the configured
        // manager tenant, or the caller's tenant equals the body's tenant (case-insensitive).
        if(!authValidateService.checkAccessPermission(TargetType.Sys.name(),"POST","/api/iam/v2/tenant/delete/purchase/goods",UserUtils.getSysId())
                && !envProperties.getManagerTenant().equals(authoredUser.getTenantId()) && !authoredUser.getTenantId().equalsIgnoreCase(body.getTenantId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        // The deleting user, the time and the goods code are set here, overriding anything the
        // client sent.
        body.setUserId(authoredUser.getUserId());
        body.setUserName(authoredUser.getUserName());
        body.setDeleteDate(LocalDateTime.now());
        body.setCode(body.getGoodsCode());

        purchaseApplicationService.deletePurchaseGoods(body);

        return StdData.ok().build();
    }

    @PostMapping("/same/customer")
    public StdData querySameCustomer(@RequestBody TenantVO body){

        // An empty tenantId gets an empty list and no lookup.
        if(ObjectUtils.isEmpty(body.getTenantId())){
            return StdData.ok(new ArrayList<>());
        }

        return StdData.ok(tenantService.querySameCustomer(body.getTenantId()));
    }

    /**
     * The reply is encrypted and signed because these annotations set response = true.
     */
    @DapEncrypt(response = true)
    @DapSign(response = true)
    @PostMapping("/info/simple")
    public StdData<?> getTenantInfoSimple(@RequestBody TenantDTO dto) {
        Assert.hasLength(dto.getId(), "租户id不能为空");
        // Reading another tenant needs Sys access to this path; unlike /simple, this id comparison
        // is case-sensitive.
        if(!dto.getId().equals(UserUtils.getTenantId()) && !authValidateService.checkAccessPermission(TargetType.Sys.toString(),"POST","/api/iam/v2/tenant/info/simple",UserUtils.getSysId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        Tenant tenant = tenantCrudService.findById(dto.getId());
        if (Objects.isNull(tenant)) {
            // An unknown tenant is answered with StdData code 500 and a message, not an exception.
            return StdData.of(500, String.format("租户[%s]不存在", dto.getId()));
        }
        CommonVO vo = new CommonVO();
        vo.setId(tenant.getId());
        vo.setName(tenant.getName());
        vo.setTestTenant(tenant.isTestTenant());
        return StdData.ok(vo);
    }

    @GetMapping("/org/{tenantSid}")
    public ResponseEntity<?> queryOrg(@PathVariable("tenantSid")long tenantSid, @RequestParam("orgCatalogId") String orgCatalogId, @RequestParam("orgAspectId") String orgAspectId) {
        // Only the caller's own tenant may be queried; no app permission can override this.
        if (UserUtils.getTenantSid() != tenantSid) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        // Resolves the catalog sid, then the aspect sid within that catalog, and then loads that
        // aspect's org tree.
        long orgCatalogSid = orgQueryService.getCatalogSid(orgCatalogId, tenantSid);
        long orgAspectSid = orgQueryService.getAspectSid(tenantSid, orgCatalogSid, orgAspectId);
        List<OrgResultVO> orgResultVOS = orgQueryService.getAspect(tenantSid, orgAspectSid);
        return ResponseEntity.ok(orgResultVOS);
    }

    @PostMapping("/ldap/object/list")
    public StdData<?> listLdapObject(@RequestBody TenantMetadataLdapDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The stored LDAP metadata must exist even when the request supplies every connection
        // field.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(authoredUser.getTenantSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        if (tenantMetadataVOList.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        TenantMetadataLdapVO vo = new TenantMetadataLdapVO(tenantMetadataVOList);
        // Each field in the request overrides the stored one; a null field falls back to the
        // stored value.
        String url = Optional.ofNullable(dto.getUrl()).orElse(vo.getUrl());
        String baseDn = Optional.ofNullable(dto.getBaseDn()).orElse(vo.getBaseDn());
        String adminAccount = Optional.ofNullable(dto.getAdminAccount()).orElse(vo.getAdminAccount());
        // The password is decrypted with AES under the KeyConstant key, whether it came from the
        // request or from storage, so a client must send it encrypted the same way.
        String adminPassword = AES.decrypt(Optional.ofNullable(dto.getAdminPassword()).orElse(vo.getAdminPassword()), KeyConstant.WECHAT_UNION_ID);
        // SSL is on only when the chosen value equals BooleanStrEnum.TRUE's value; anything else
        // means off.
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(Optional.ofNullable(dto.getSslEnabled()).orElse(vo.getSslEnabled()));
        String userFilter = Optional.ofNullable(dto.getUserFilter()).orElse(vo.getUserFilter());
        // When the URL differs from the stored one, the password must be sent, so the stored
        // password is only used against the stored URL.
        if (dto.getAdminPassword() == null && !Objects.equals(url, vo.getUrl())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "adminPassword");
        }
        List<Map<String, String>> list = ldapService.search(url, adminAccount, adminPassword, ssl, baseDn, userFilter);
        return StdData.ok(list);
    }

    @PostMapping("/ldap/object/search")
    public StdData<?> listLdapObjectPage(
            @RequestBody TenantMetadataLdapDTO dto,
            @RequestParam(name = "pageSize", defaultValue = "500", required = false) int pageSize,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same connection resolution as /ldap/object/list, plus a page size that defaults to 500.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(authoredUser.getTenantSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        if (tenantMetadataVOList.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        TenantMetadataLdapVO vo = new TenantMetadataLdapVO(tenantMetadataVOList);
        String url = Optional.ofNullable(dto.getUrl()).orElse(vo.getUrl());
        String baseDn = Optional.ofNullable(dto.getBaseDn()).orElse(vo.getBaseDn());
        String adminAccount = Optional.ofNullable(dto.getAdminAccount()).orElse(vo.getAdminAccount());
        String adminPassword = AES.decrypt(Optional.ofNullable(dto.getAdminPassword()).orElse(vo.getAdminPassword()), KeyConstant.WECHAT_UNION_ID);
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(Optional.ofNullable(dto.getSslEnabled()).orElse(vo.getSslEnabled()));
        String userFilter = Optional.ofNullable(dto.getUserFilter()).orElse(vo.getUserFilter());
        if (dto.getAdminPassword() == null && !Objects.equals(url, vo.getUrl())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "adminPassword");
        }
        List<Map<String, String>> list = ldapService.search(url, adminAccount, adminPassword, ssl, baseDn, userFilter, pageSize);
        return StdData.ok(list);
    }

    @PostMapping("/ad/user/sync")
    public StdData<?> syncAdUser(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The rate limit is checked first, so even a call later rejected as not super admin starts
        // the 10-minute window.
        rateLimiterCheck(authoredUser.getTenantId());
        // Only a super admin of the current tenant may sync, and only when AD login is enabled for
        // the tenant.
        if (!userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        if (!tenant.isAdLogin()) {
            throw new BusinessException(I18nError.IAM_LOGIN_TENANT_AD_LOGIN_DISABLED_ERROR, authoredUser.getTenantId());
        }
        List<TenantMetadataVO> metadataVOList = tenantMetadataCrudService.getTenantMetadataValue(authoredUser.getTenantSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        if (metadataVOList.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        // The final false selects user sync; the /ad/ou/sync handler passes true.
        userService.syncAdObject(tenant, new TenantMetadataLdapVO(metadataVOList), authoredUser, false);
        return StdData.ok().build();
    }

    @PostMapping("/ad/ou/sync")
    public StdData<?> syncAdOu(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Shares the same per-tenant rate-limit key as user sync, so a user sync and an OU sync
        // cannot run within 10 minutes of each other.
        rateLimiterCheck(authoredUser.getTenantId());
        if (!userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        if (!tenant.isAdLogin()) {
            throw new BusinessException(I18nError.IAM_LOGIN_TENANT_AD_LOGIN_DISABLED_ERROR, authoredUser.getTenantId());
        }
        // OU sync also needs EOC enabled on the tenant, which user sync does not check.
        if (!tenant.isEoc()) {
            // 校验tenant是否有eoc，企业运营管理
            throw new BusinessException(StrUtil.indexedFormat("租户{0}未启用EOC（企业运营管理）不能进行组织及员工同步，请联系管理人员", authoredUser.getTenantId()));
        }
        List<TenantMetadataVO> metadataVOList = tenantMetadataCrudService.getTenantMetadataValue(authoredUser.getTenantSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        if (metadataVOList.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        // Passes true to sync the org units as well.
        userService.syncAdObject(tenant, new TenantMetadataLdapVO(metadataVOList), authoredUser, true);
        return StdData.ok().build();
    }

    private void rateLimiterCheck(String tenantId) {
        // One key per tenant, holding the epoch millis of the last permitted call.
        String key = String.format("iam:tenant:ad:user:sync:%s",tenantId);
        String lastAccessTime = RedisUtils.get(key, String.class);
        long currentTime = System.currentTimeMillis();

        // A first call, or one after the key expired, stores the current time with a 10-minute TTL
        // and passes.
        if (lastAccessTime == null) {
            RedisUtils.set(key, String.valueOf(currentTime), Duration.ofMinutes(10));
            return;
        } else {
            // remainingTime is what is left of the 10 minutes. Example: 3m30s elapsed is 210000
            // ms, which leaves 390000 ms, reported as 6 minutes because toMinutes truncates.
            long elapsedTime = currentTime - Long.parseLong(lastAccessTime);
            long remainingTime = TimeUnit.MINUTES.toMillis(10) - elapsedTime;
            // At 10 minutes or more the timestamp is refreshed and the call passes; the TTL
            // usually expires the key first.
            if (elapsedTime >= TimeUnit.MINUTES.toMillis(10)) {
                // 超过10分钟允许再次调用
                RedisUtils.set(key, String.valueOf(currentTime),Duration.ofMinutes(10));
                return;
            } else {
                // 10分钟内只允许调用一次
                throw new BusinessException(I18nError.IAM_TENANT_AD_USER_SYNC_RATE_LIMIT_ERROR,
                        10, TimeUnit.MILLISECONDS.toMinutes(remainingTime));
            }
        }
    }

    /**
     * 租户是否有saml信息
     * @param tenantSimpleVO
     * @return
     */
    @PostMapping("/saml/exist")
    public StdData<?> getSamlExist(@RequestBody TenantSimpleVO tenantSimpleVO) {
        Tenant tenant = tenantCrudService.findById(tenantSimpleVO.getTenantId());
        // An unknown tenant, or one with SAML login off, gets false without a metadata read.
        if(Objects.isNull(tenant) || !tenant.isSamlLogin()){
            return StdData.ok(false);
        } else {
            List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "saml", IamConstants.SAML_KEY_LIST);
            TenantMetadataSAMLVO samlVO = new TenantMetadataSAMLVO(tenantMetadataVOList);
            // True only when the stored SAML sso URL is non-blank.
            if (StringUtils.hasText(samlVO.getSsoUrl())) {
                return StdData.ok(true);
            } else {
                return StdData.ok(false);
            }
        }
    }

    /**
     * 租户是否有cas信息
     * @param tenantSimpleVO
     * @return
     */
    @PostMapping("/cas/exist")
    public StdData<?> getCasExist(@RequestBody TenantSimpleVO tenantSimpleVO) {
        Tenant tenant = tenantCrudService.findById(tenantSimpleVO.getTenantId());
        // Same rule as SAML: CAS login must be on and the stored CAS sso URL non-blank.
        if(Objects.isNull(tenant) || !tenant.isCasLogin()){
            return StdData.ok(false);
        } else {
            List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "cas", IamConstants.CAS_KEY_LIST);
            TenantMetadataCasVO casVO = new TenantMetadataCasVO(tenantMetadataVOList);
            if (StringUtils.hasText(casVO.getSsoUrl())) {
                return StdData.ok(true);
            } else {
                return StdData.ok(false);
            }
        }
    }

    /**
     * 批量给租户所有用户根据授权类型授权、 取消授权
     * @param vo authorized and type
     * @return count of authorization
     */
    @PostMapping("/batch/auth")
    public StdData<?> authCACByType(@RequestBody TenantBatchAuthVO vo){
        // The tenant fields are always overwritten from the current context, so a client cannot
        // target another tenant.
        vo.setTenantSid(UserUtils.getTenantSid());
        vo.setTenantId(UserUtils.getTenantId());

        return StdData.ok(tenantService.batchAuthCacBy(vo));
    }

    /**
     * 批量查询授权数量
     *
     * @param vo appId, tenantId, authorized
     * @return 授权数量
     */
    @PostMapping("/batch/auth/count")
    public StdData<?> queryAuthCacCountBy(@RequestBody TenantBatchAuthVO vo){
        // Same tenant override as /batch/auth before counting.
        vo.setTenantSid(UserUtils.getTenantSid());
        vo.setTenantId(UserUtils.getTenantId());

        return StdData.ok(tenantService.queryAuthCacCountBy(vo));
    }

    /**
     * 租户跳过部分用户的自动授权
     *
     * @param vo appId, tenantId, effective, effectiveUserIds, ineffectiveUserIds
     * @return 空
     */
    @DapSign(force = false)
    @DapEncrypt(force = false)
    @PostMapping("/skip/auth")
    public StdData<?> configureNoAuthUser(@RequestBody GroundNoAuthUserVO vo){
        // The tenant id is forced to the caller's; the app and user lists come from the body.
        vo.setTenantId(UserUtils.getTenantId());
        ramService.configureNoAuthUser(vo);
        return StdData.ok().build();
    }

    /**
     * 查询应用+租户下的数据
     *
     * @param vo appId, tenantId
     * @return 是否跳过用户授权
     */
    @PostMapping("/skip/auth/find")
    public StdData<?> findNoAuthUserFlag(@RequestBody GroundNoAuthUserVO vo){
        // Reads the skip-auth setting for the caller's tenant and the app in the body.
        vo.setTenantId(UserUtils.getTenantId());
        return StdData.ok(ramService.findNoAuthUser(vo));
    }

    /**
     * 查询字典数据，云端环境返回空
     * @param dto 查询条件
     * @return 字典数据
     */
    @PostMapping("/dict/data/search")
    public StdData<?> searchDict(@RequestBody DictDataDTO dto) {
        // In a cloud environment an empty success is returned and no dictionary query runs.
        if(envProperties.isCloud()){
            return StdData.ok().build();
        }
        // Sorting defaults to dd.dict_sort when the client gives no orderBy.
        return StdData.ok(dictDataService.selectDictDataList(dto,dto.getPageNum(), dto.getPageSize(), Optional.ofNullable(dto.getOrderBy()).orElse("dd.dict_sort")));
    }

    @PostMapping("/app/purchase/type")
    public StdData queryTenantTryOutType(@RequestBody TenantAuthQueryVO queryVO) {
        // Both appId and type are required; type is used as the platform in the lookup.
        if(ObjectUtils.isEmpty(queryVO.getAppId())){
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR,"appId");
        }
        if(ObjectUtils.isEmpty(queryVO.getType())){
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR,"type");
        }
        // Looks up the caller's tenant only; a missing scope gives an empty success.
        SyncTenantAuthScope authScope = syncTenantAuthScopeRepository.findByTenantSidAndPlatformAndAuthApp(UserUtils.getTenantSid(),queryVO.getType(), queryVO.getAppId());
        if (null != authScope) {
            return StdData.ok(authScope.getTryoutType());
        }
        return StdData.ok().build();
    }

    /**
     * 查询租户第三方同步信息(企微、钉钉、飞书)
     * @param authoredUser
     * @return
     */
    @PostMapping("/third/sync/info")
    public StdData<?> queryTenantThirdSyncInfo(@RequestBody QueryTenantThirdSyncInfoRequest param, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){

        // param.valid() checks the request before the lookup; with no record the data field is
        // null.
        param.valid();
        SyncTenantAuthScope syncTenantAuthScope = syncTenantAuthScopeRepository.findByTenantSidAndPlatformAndAuthApp(authoredUser.getTenantSid(), param.getPlatform(), param.getAppId());
        return StdData.ok(syncTenantAuthScope);
    }

    /**
     * 修改当前租户的二次验证设定
     * @param vo
     * @return
     */
    @PostMapping("/double/check")
    public StdData modUser(@RequestBody @Valid TenantDoubleCheckVO vo) {
        // The tenant sid is forced to the caller's, so only the current tenant's double-check
        // setting changes.
        vo.setTenantSid(UserUtils.getTenantSid());
        tenantService.modTenantDoubleCheck(vo);

        return StdData.ok().build();
    }

    @PostMapping("/dict/data/search/restricted")
    public StdData<?> searchDictRestricted(@RequestBody DictDataDTO dto) {

        // Only the pw_min_length dictionary may be read through this endpoint; any other dictId
        // gets an empty success.
        List<String> allowKeys = Arrays.asList("pw_min_length");

        if (!allowKeys.contains(dto.getDictId())) {
            return StdData.ok().build();
        }

        return StdData.ok(dictDataService.selectDictDataList(dto,dto.getPageNum(), dto.getPageSize(), Optional.ofNullable(dto.getOrderBy()).orElse("dd.dict_sort")));
    }

    @PostMapping("/count")
    public StdData<?> allTenantCount(@RequestBody List<String> tenantIds) {
        // The id list goes straight to the mapper, so its behaviour on an empty list applies.
        return StdData.ok(tenantMapper.findAllTenantCount(tenantIds));
    }

    @PostMapping("/user/disable/batch")
    public StdData<?> batchDisableUser(@RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser user, @RequestBody RequestParameterVO body) {
        List<Long> userToDisable = body.getUserSids();
        // A null or empty sid list does nothing and still answers success.
        if (!CollectionUtils.isEmpty(userToDisable)) {
            tenantBatchService.batchDisableUserFromTenant(user, userToDisable);
        }

        return StdData.ok().build();
    }

    @PostMapping("/crmgg")
    public StdData<?> getMiswsTenant(@RequestBody InvoiceInfoRequest req){
        // Passes the invoice title and the tax code to the misws lookup and returns the result
        // as-is.
        return StdData.ok(miswsService.getMiswsTenant(req.getInvoiceTitle(), req.getTaxCode()));
    }

    /**
     * crmgg 租户新建
     * @param req
     * @param authoredUser
     * @return
     */
    @PostMapping("/tax-code/crmgg")
    public StdData<InvoiceExistVO> getByTaxCodeAndMisws(@RequestBody InvoiceInfoRequest req, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        AssertUtils.paramHasText(req.getTaxCode(), "taxCode");
        // First looks for non-test tenants already holding this tax code.
        List<InvoiceExistVO> existVOList = invoiceInfoMapper.getTenantByInvoiceTaxCode(new InvoiceExistDTO.Builder().taxNo(req.getTaxCode()).testTenant(false).build());
        if(!CollectionUtils.isEmpty(existVOList)){
            // Exactly one match is reported with exit "true"; several matches are reported with
            // exit "false" and all candidates, so the caller must choose.
            if(existVOList.size() == 1){
                InvoiceExistVO vo = existVOList.get(0);
                vo.setExit("true");
                return StdData.ok(vo);
            }else {
                InvoiceExistVO vo = new InvoiceExistVO();
                vo.setExit("false");
                vo.setAll(existVOList);
                return StdData.ok(vo);
            }
        }
        // With no local match, misws is queried with the tax code as both title and tax code.
        List<TenantCustomerVO> miswsTenant = miswsService.getMiswsTenant(Optional.ofNullable(req.getTaxCode()).orElse(""), req.getTaxCode());
        // A misws reply is used only when its first entry has status "0" and at least one data
        // row; only the first detail row is used.
        if(!CollectionUtils.isEmpty(miswsTenant) && "0".equals(miswsTenant.get(0).getStatus()) && !CollectionUtils.isEmpty(miswsTenant.get(0).getData())){
            TenantCustomerDetailVO detailVO = miswsTenant.get(0).getData().get(0);
            RegisterTenantVO registerTenantVO = new RegisterTenantVO(detailVO, req.getTaxCode(), envProperties.getCountry());
            // Registers and confirms a tenant built from that detail, the tax code and the
            // configured country, owned by the caller.
            Long tenantSid = tenantRegisterService.registerAndConfirm(registerTenantVO, authoredUser.getSid());
            InvoiceExistVO vo = new InvoiceExistVO();
            vo.setExit("true");
            vo.setTenantSid(tenantSid.toString());
            // The reported tenant id is the detail's customer id.
            vo.setTenantId(detailVO.getCustomerId());
            vo.setTenantName(detailVO.getTenantName());
            return StdData.ok(vo);
        }
        InvoiceExistVO vo = new InvoiceExistVO();
        // When neither source has the tax code, exit "false" is returned with no candidates.
        vo.setExit("false");
        return StdData.ok(vo);
    }

    @GetMapping("/source/tenant")
    public StdData<?> getSourceTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user){

        Map<String,Object> result = new HashMap<>();
        // existed stays false unless a source tenant is found for the caller's tenant id.
        result.put("existed", false);

        Tenant tenant = tenantMapper.findSourceTenant(user.getTenantId());
        if (null != tenant) {
            result.put("existed", true);
            result.put("sid", tenant.getSid());
            result.put("id", tenant.getId());
            result.put("customerId", tenant.getCustomerId());
        }


        return StdData.ok(result);
    }

    @PostMapping("/batch/auth/user/update")
    public StdData batchUpdateUser(@RequestBody GoodsAuthDO goodsAuthDO) {

        // otherValidateService.checkParam validates the request before the permission check.
        otherValidateService.checkParam(goodsAuthDO);

        // Only a super admin of the current tenant may change authorisations in bulk.
        if (!userInRoleService.checkSuperAdmin(UserUtils.getTenantSid(), UserUtils.getUserSid())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }

        // When no user ids are given, they are derived from the user sids. Lookup is scoped to the
        // current tenant, so sids outside it are dropped, and if none remain the reply is code
        // 20000.
        if (CollectionUtils.isEmpty(goodsAuthDO.getUserIds())) {

            if (CollectionUtils.isEmpty(goodsAuthDO.getUserSids())) {
                return StdData.of(20000, "授权用户为空");
            }

            List<UserInfo> users = userMapper.findByIds(UserUtils.getTenantSid(), null, goodsAuthDO.getUserSids());
            if (CollectionUtils.isEmpty(users)) {
                return StdData.of(20000, "操作的授权用户不属于当前租户下");
            }
            goodsAuthDO.setUserIds(users.stream().map(UserInfo::getId).collect(Collectors.toList()));
        }

        // Action 1 removes authorisations and passes the tenant id; any other value adds them.
        if (1 == goodsAuthDO.getAction()) {
            // 删减
            return StdData.ok(cacService.batchDeleteIncremental(goodsAuthDO.getAppId(),goodsAuthDO.getUserIds(), UserUtils.getTenantId()));
        }
        // 增量
        return StdData.ok(cacService.batchAddIncremental(goodsAuthDO.getAppId(),goodsAuthDO.getUserIds()));
    }


    /**
     * 查询用户是否在租户下
     *
     * @param input
     * @return false：已启用  true：禁用
     */
    @PostMapping("/user/status")
    public StdData<?> getTenantUserStatusById(@RequestBody QueryUserStatusVO input) {
        // Looks up the single user's status in the caller's current tenant.
        List<UserStatusResultVO> result = tenantMapper.queryUserStatusInTenant(UserUtils.getTenantSid(), Collections.singletonList(input.getUserId()));
        if (result.isEmpty()) {
            // When the user is not a member and checkEmp is true, tenantService.checkEmp gives a
            // second chance; a null result is answered with code 500.
            if (ObjectUtils.nullSafeEquals(Boolean.TRUE, input.getCheckEmp())) {
                UserStatusResultVO userStatusResultVO = tenantService.checkEmp(input.getUserId());
                if (Objects.isNull(userStatusResultVO)) {
                    return StdData.of(500, I18nUtils.getMessage(I18nError.USER_TENANT_EXISTED_ERROR.getCode(), UserUtils.getTenantId(), input.getUserId()));
                }

                return StdData.ok(userStatusResultVO.isDisabledInTenant());
            }
            // Without checkEmp, a non-member is answered with code 500 and a localized message
            // naming the tenant and user.
            return StdData.of(500, I18nUtils.getMessage(I18nError.USER_TENANT_EXISTED_ERROR.getCode(), UserUtils.getTenantId(), input.getUserId()));
        }
        UserStatusResultVO aUser = result.get(0);

        return StdData.ok(aUser.isDisabledInTenant());
    }

    @PostMapping("/basic/by/apps")
    public StdData<?> getTenantUserStatusById(@RequestBody QueryTenantByAppRequest input) {

        // An empty or null purchase list ends early with an empty list.
        List<AuthorizationVO> purchases = cacService.findAuthByApps(input.getAppIds());
        if (CollectionUtils.isEmpty(purchases)) {
            return StdData.ok(new ArrayList<>());
        }
        // 1. 获取所有租户ID并去重
        List<String> tenantIds = purchases.stream()
                .map(AuthorizationVO::getCustomerId)
                .distinct()
                .collect(Collectors.toList());
        // 2. 批量查询租户信息
        List<TenantSimpleVO> tenantInfo = tenantMapper.findTenantsBasicByIds(tenantIds);
        // 3. 按应用Code分组
        Map<String, List<AuthorizationVO>> groupedByCode = purchases.stream()
                .collect(Collectors.groupingBy(AuthorizationVO::getCode));
        // 4. 转换为租户信息Map，提高查询效率
        Map<String, TenantSimpleVO> tenantMap = tenantInfo.stream()
                .collect(Collectors.toMap(TenantSimpleVO::getTenantId, tenant -> tenant));
        // 5. 构建结果列表
        List<AppTenantAuthVO> result = new ArrayList<>();
        for (Map.Entry<String, List<AuthorizationVO>> entry : groupedByCode.entrySet()) {
            String code = entry.getKey();
            // An authorisation whose tenant is missing from the lookup is dropped, and distinct()
            // removes repeats using TenantSimpleVO equality. Example: (A,t1),(A,t2),(B,t1) gives
            // A:[t1,t2] and B:[t1].
            List<TenantSimpleVO> tenants = entry.getValue().stream()
                    .map(auth -> tenantMap.get(auth.getCustomerId()))
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());

            result.add(new AppTenantAuthVO(code, tenants));
        }
        return StdData.ok(result);
    }


    /**
     * 批量查询 租户引入数量
     *
     * @return
     */
    @GetMapping("/count/batch")
    public StdData<?> getTenantCount(QueryTenantCountRequest condition) {

        // At least one of tenantIds or tenantSids is required; the condition is bound from query
        // parameters.
        if (CollectionUtils.isEmpty(condition.getTenantIds()) && CollectionUtils.isEmpty(condition.getTenantSids())) {
            throw new BusinessException(I18nError.TENANT_INFO_EMPTY);
        }

        return StdData.ok(tenantMapper.getTenantCount(condition));
    }

    /**
     * 查询当前企业下没有手机号的用户
     * @return
     */
    @GetMapping("/current/no/telephone")
    public StdData<?> getCurrentNoTelephone() {

        // Lists users in the current tenant with no telephone; the second filter is passed as
        // null.
        return StdData.ok(userInTenantMapper.getUserInTenantWithNoTelephone(UserUtils.getTenantSid(),null));
    }

    @PostMapping("/code/item")
    public ResponseEntity<?> getProjectCode(@RequestBody ItemConditionRequest request) {
        String tenantContent = String.valueOf(request.getFilters().get("code"));
        Integer pageSize = request.getPageSize();
        // The page size is capped at 100. Example: a request for 250 is served as 100 per page.
        if (request.getPageSize() > 100) {
            pageSize = 100;
        }
        TenantSearchVO tenantSearchVO = new TenantSearchVO();
        tenantSearchVO.setTenantContent(tenantContent);
        // Searches tenants by the code filter and wraps the page in ItemPage for the item-picker
        // format.
        PageSerializable<Tenant> tenantList = tenantQueryService.getTenantNameByPage(request.getPageNum(), pageSize, tenantSearchVO);
        return ResponseEntity.ok(ItemPage.of(tenantList));
    }

    @PostMapping("/user/number/query")
    public StdData<?> queryUserNumber(@RequestBody QueryUserNumberRequest request, @RequestAttribute("digi-middleware-auth-user-data")  AuthoredUser user) {

        // request.valid() checks the request; appId is then required whenever an app-scoped count
        // type is requested.
        request.valid();

        List<Integer> typeList = request.getTypeList();
        String appId = request.getAppId();

        if ((typeList.contains(TenantUserNumberTypeEnum.AUTH_USER_NUMBER.getType()) || typeList.contains(TenantUserNumberTypeEnum.AUTH_TOTAL_USER_NUMBER.getType()))) {
            if (!StringUtils.hasLength(appId)) {
                throw new BusinessException("查询类型包含[应用下授权用户数量]或者[应用下授权U数]时，应用Id不可为空！");
            }
        }

        // Counts are for the caller's current tenant only, one value per requested type.
        return StdData.ok(tenantRelationWithUserService.getTenantUserNumberByTypeList(typeList, user.getTenantSid(), appId));
    }

}
