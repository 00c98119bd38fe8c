package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CaptchaSceneEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.dev.EnterpriseUserVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.login.LoginFailureInfo;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataInfoVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionVO;
import com.drarenor.dap.middleware.iam.domain.request.UserApplicationRequest;
import com.drarenor.dap.middleware.iam.domain.request.UserSimpleRequest;
import com.drarenor.dap.middleware.iam.domain.request.UsersByConditionRequest;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.AddUsersToTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ReassignAdminVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationSummaryVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.ApplyTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryTempUserTokenVO;
import com.drarenor.dap.middleware.iam.domain.user.CurrentUserRequest;
import com.drarenor.dap.middleware.iam.domain.user.EMCEmailContactDTO;
import com.drarenor.dap.middleware.iam.domain.user.EMCQueryDTO;
import com.drarenor.dap.middleware.iam.domain.user.EncryptUserVO;
import com.drarenor.dap.middleware.iam.domain.user.InternalUserUnfreezeVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryParameterInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryParameterVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterTempUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserWithTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAccountPasswordVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantUpdateVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserContacts;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDeregisterRecordVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDeregisterRequest;
import com.drarenor.dap.middleware.iam.domain.user.UserDeregisterSelfRequest;
import com.drarenor.dap.middleware.iam.domain.user.UserDetailVO;
import com.drarenor.dap.middleware.iam.domain.user.UserEnterpriseVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoWithTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserRolesVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTempTokenVO;
import com.drarenor.dap.middleware.iam.domain.user.UserUnfreezeDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithRolesVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.mapper.UserWholeMapper;
import com.drarenor.dap.middleware.iam.repository.UserDeregisterRecordRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.permission.ApiPermissionService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.user.RegisterService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserDeregisterRecordService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryForWeChatService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.service.user.UserWholeService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.remote.ServiceCloudRemoteService;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.pagehelper.PageSerializable;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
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
 * 用户相关的API
 *
 */
@RestController
@RequestMapping("/api/iam/v2/user")
public class UserController {

    private static final Logger logger = LoggerFactory.getLogger(UserController.class);

    /**
     * Formats the yyyyMMdd date segment of generated temporary user ids. DateTimeFormatter is
     * immutable, so this one static instance can be shared by concurrent requests.
     */
    private static DateTimeFormatter dateTimeFormatterForTempUser = DateTimeFormatter.ofPattern("yyyyMMdd");

    // 用于生成临时用户密码
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Supplies the cloud flag (getCloud and isCloud), the checkUserId switch and tempTokenExpire
     * minutes. isCloud() blocks the ground-only endpoints, and a non-zero getCloud() turns on the
     * super-admin check in addUserWithTenant.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private OrgQueryService orgQueryService;

    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private RegisterService registerService;
    @Autowired
    private UserInRoleMapper userInRoleMapper;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private UserInOrgQueryService userInOrgQueryService;
    @Autowired
    private UserBasicInfoUpdateService userBasicInfoUpdateService;
    @Autowired
    private UserInTenantOperationService userInTenantOperationService;
    @Autowired
    private UserQueryService userQueryService;
    @Autowired
    private UserInRoleQueryService userInRoleQueryService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private TenantQueryService tenantQueryService;
    @Autowired
    private MessageService messageService;
    /**
     * Used by afterRegister to log a newly registered user in with the plaintext password, so
     * registration answers with an authenticated user instead of a bare id.
     */
    @Autowired
    private IdentityService defaultIdentityService;
    @Autowired
    private UserQueryForWeChatService userQueryForWeChatService;
    @Autowired
    private MetadataQueryService metadataQueryService;
    @Autowired
    private ApiPermissionService apiPermissionService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private UserService userService;
    @Autowired
    private CacService cacService;
    @Autowired
    private UserWholeMapper userWholeMapper;
    @Autowired
    private PolicyCascadeDeleteService policyCascadeDeleteService;
    @Autowired
    private RemoteLMCService remoteLMCService;
    @Autowired
    private WhiteListService whiteListService;
    @Autowired
    private TenantRegisterService tenantRegisterService;
    @Autowired
    private DataPolicyService dataPolicyService;
    @Autowired
    private UserWholeService userWholeService;
    @Autowired
    private TenantService tenantService;
    @Autowired
    private UserMappingService userMappingService;
    @Autowired
    private AuthValidateService authValidateService;
    @Autowired
    private ServiceCloudRemoteService serviceCloudRemoteService;
    @Autowired
    private UserInTenantQueryService userInTenantQueryService;
    @Autowired
    private UserInRoleService userInRoleService;
    @Autowired
    private AutoEOCService autoEOCService;
    @Autowired
    private LdapService ldapService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private UserDeregisterRecordService userDeregisterRecordService;
    @Autowired
    private OtherValidateService otherValidateService;
    @Autowired
    private RemoteEocService remoteEocService;
    /**
     * checkUserIsExist reads this so that an id which only survives as a deregistration record
     * still counts as taken.
     */
    @Autowired
    private UserDeregisterRecordRepository userDeregisterRecordRepository;
    @Autowired
    private UserBasicInfoQueryService userBasicInfoQueryService;


    /**
     * 根据用户的sid或者id获取用户对象
     *
     * @param body 包含id属性
     * @return 用户对象的JSON串
     */
    @PostMapping
    @RateLimiter(name = "/api/iam/v2/user")
    public ResponseEntity<?> getUser(@RequestBody RequestParameterVO body) {
        // A sid of 0 means no sid was sent. At least one of sid or id is required. When both are
        // sent, sid wins and id is ignored.
        if (body.getSid() == 0 && StringUtils.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        AuthoredUser authoredUser = UserUtils.getAuthoredUser();
        User user = null;
        if (body.getSid() != 0) {
            // A caller may read itself freely. For any other sid, the calling system
            // (UserUtils.getSysId) must hold Sys-level POST permission on the actual request path,
            // otherwise a BusinessException is thrown that carries the caller's name, id, client
            // IP and the Base64-encoded JSON of the body.
            if (authoredUser.getSid() != body.getSid()) {
                boolean checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                        , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId());
                if (!checkAccessPermission) {
                    throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(body))});
                }
                // Runs once the permission check has passed, so each granted cross-user read is
                // still written at error level. Two positional message arguments are masked as
                // "***", and the body goes in Base64-encoded.
                logger.error(I18nError.IAM_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), "POST", "/api/iam/v2/user", "***", "***", Base64.encode(JsonUtils.writeValue(body))}));
            }

            user = userCrudService.findBySid(body.getSid());
        } else if (!StringUtils.isEmpty(body.getId())) {
            // Ids are compared without regard to case, so "Alice" reading "alice" counts as a
            // self-read. The permission check in this branch uses the fixed path
            // "/api/iam/v2/user" rather than the request path used in the sid branch.
            if (!authoredUser.getUserId().equalsIgnoreCase(body.getId())) {
                boolean checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                        , "POST", "/api/iam/v2/user", UserUtils.getSysId());
                if (!checkAccessPermission) {
                    throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(body))});
                }
                logger.error(I18nError.IAM_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), "POST", "/api/iam/v2/user", "***", "***", Base64.encode(JsonUtils.writeValue(body))}));
            }
            user = userCrudService.findById(body.getId());
        }
        // A missing user still yields HTTP 200, just with an empty body, so callers must test for
        // a body instead of relying on a 404.
        if (user != null) {
            UserVO userVO = new UserVO(user);
            // The UserVO(User) constructor fills the profile. The user's mappings to outside
            // identities are then attached from userMappingService, with 0 passed as its first
            // argument.
            userVO.setUserMappings(this.userMappingService.getMappedByUser(0, user.getSid()));
            return ResponseEntity.ok(userVO);
        } else {
            return ResponseEntity.ok().build();
        }
    }

    /**
     * 根据用户的sid或者id获取用户对象
     *
     * @param body 包含id属性
     * @return 用户对象的JSON串
     */
    @PostMapping("/full")
    public ResponseEntity<?> getUser4Backend(@RequestBody RequestParameterVO body) {
        // Same identifier rule as the root endpoint, but this one does not compare the target with
        // the caller and does no permission check of its own.
        if (body.getSid() == 0 && StringUtils.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }

        User user;
        // A non-zero sid is used and id is ignored. Only a sid of 0 falls back to the id lookup.
        if (body.getSid() == 0) {
            user = userCrudService.findById(body.getId());
        } else {
            user = userCrudService.findBySid(body.getSid());
        }

        if (user != null) {
            // Builds the view field by field instead of using the UserVO(User) constructor. Any
            // UserVO field not copied below keeps its default value in the response.
            UserVO userVO = new UserVO();
            userVO.setSid(user.getSid());
            userVO.setId(user.getId());
            userVO.setName(user.getName());
            userVO.setAliasId(user.getAliasId());
            userVO.setEmail(user.getEmail());
            userVO.setTelephone(user.getTelephone());
            userVO.setPhone(user.getPhone());
            userVO.setWechat(user.getWechat());
            userVO.setRemark(user.getRemark());
            userVO.setHeadImageUrl(user.getHeadImageUrl());
            userVO.setNickname(user.getNickname());
            userVO.setCellphonePrefix(user.getCellphonePrefix());
            userVO.setType(user.getType());
            userVO.setChanged(user.isChanged());
            userVO.setAgreeAgreement(user.getAgreeAgreement());
            // Mappings are fetched the same way as in the root endpoint, with 0 as the first
            // argument and the user's sid.
            List<UserMappingQueryResultVO> userMappings = this.userMappingService.getMappedByUser(0, user.getSid());
            userVO.setUserMappings(userMappings);
            return ResponseEntity.ok(userVO);
        } else {
            return ResponseEntity.ok().build();
        }
    }

    /**
     * 根据用户的名称集合和租户的sid获取用户列表
     *
     * @return 用户对象的JSON串
     */
    @PostMapping("/list")
    @RateLimiter(name = "/api/iam/v2/user/list")
    public StdData getUserListInTenant(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser user,
                                       @RequestBody List<String> userIds) {
        // Assert.isTrue throws IllegalArgumentException. It fires when the caller's token has no
        // tenant, which is a tenant sid of 0 or less.
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");

        // An empty or null id list returns a successful StdData with no payload and never reaches
        // the mapper.
        if (CollectionUtils.isEmpty(userIds)) {
            return StdData.ok().build();
        }

        // The mapper is scoped by the caller's tenant sid, so ids of users outside that tenant are
        // left out of the result without raising any error.
        List<User> users = userMapper.getUsersByTenantSidAndUserIds(user.getTenantSid(), userIds);

        return StdData.ok(users);
    }

    /**
     * 同意邀请
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/agree/invitation")
    public ResponseEntity<Map<String, Object>> agreeTenantInvitation(@RequestBody RequestParameterVO body,
                                                                     @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Here body.sid is the sid of the invitation record, not of a user. The accepting user is
        // always the caller.
        Assert.isTrue(body.getSid() > 0, "邀请记录Sid不能为空！");

        long userSid = authoredUser.getSid();
        // The service returns the applications whose authorization failed while the user joined.
        // An empty list means every grant succeeded.
        List<GeneralParametersVO> authorizationFailureApps = this.userInTenantOperationService.agreeTenantInvited(userSid, body.getSid());

        Map<String, Object> result = new HashMap<>(2);
        // Partial authorization failure throws nothing, so the transaction commits the join and
        // the client gets HTTP 200 with success=false and the list of failed apps.
        if (authorizationFailureApps.size() > 0) {
            result.put("success", false);
            result.put("authorizationFailureApps", authorizationFailureApps);
        } else {
            result.put("success", true);
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 检查email是否存在
     *
     * @param body
     * @return
     */
    @PostMapping("/email/exist")
    public ResponseEntity<?> checkEmailIsExist(@RequestBody UserInfo body) {
        // Only null is rejected here. An empty string goes on to StringUtil.checkEmail, which
        // decides whether it is a valid format.
        if (body.getEmail() == null) {
            throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
        }

        if (!StringUtil.checkEmail(body.getEmail())) {
            throw new BusinessException(I18nError.USER_EMAIL_FORMAT_ERROR);
        }

        Map<String, Boolean> result = new HashMap<>(1);
        boolean isCheckEmail = true;

        // When an id is given and belongs to a type-1 user (a public user, per the inline
        // comment), isRegister is forced to false, so that user may reuse an email already held by
        // others.
        if (!StringUtils.isEmpty(body.getId())) {
            User user = this.userRepository.findById(body.getId());
            //判断是否为公共用户, 是则放行
            if (user != null && 1 == user.getType()) {
                isCheckEmail = false;
            }
        }

        // Without that exemption, existsByEmail searches users of every type.
        if (isCheckEmail) {
            result.put("isRegister", userRepository.existsByEmail(body.getEmail()));
        } else {
            result.put("isRegister", false);
        }

        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 检查邮箱账号是否存在
     *
     * @param body
     * @return
     */
    @PostMapping("/email/without/inner/exist")
    public ResponseEntity<?> checkEmailWithoutInnerIsExist(@RequestBody UserInfo body) {
        if (body.getEmail() == null) {
            throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
        }
        if (!StringUtil.checkEmail(body.getEmail())) {
            throw new BusinessException(I18nError.USER_EMAIL_FORMAT_ERROR);
        }
        Map<String, Boolean> result = new HashMap<>(2);
        // Only type-0 users count as registered here, so users of other types do not block the
        // email.
        boolean existsUser = this.userRepository.existsByEmailAndType(body.getEmail(), 0);
        result.put("isRegister", existsUser);
        boolean internal = Boolean.FALSE;
        // internal is computed only for an existing user. The email is lowercased before being
        // compared with the fixed internal domain suffix, so a mixed-case address still matches.
        // Otherwise internal stays false.
        if (existsUser) {
            internal = body.getEmail().toLowerCase().endsWith("@company.example");
        }
        result.put("internal", internal);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 校验用户id是否存在
     *
     * @param body
     * @return
     */
    @PostMapping("/exists")
    public ResponseEntity<?> checkUserIsExist(@RequestBody RequestParameterVO body) {
        Assert.notNull(body.getId(), "用户Id不能为空！");
        // Assert.notNull rejects only a null id, so an empty id reaches both lookups. The
        // deregistration table is checked as well, so a deregistered user's id cannot be claimed
        // again.
        Map<String, Boolean> result = new HashMap<>();
        //注销表中也存在，也算存在
        boolean existed = this.userCrudService.existsById(body.getId()) || userDeregisterRecordRepository.existsByUserId(body.getId());
        result.put("isExistId", existed);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 检查手机是否存在
     *
     * @param
     * @return
     */
    @CacheLock
    @PostMapping("/mobilephone/exist")
    public ResponseEntity<?> checkMobilePhoneIsExist(@RequestBody UserInfo body) {
        // Checks an empty telephone before the numeric-format check, so a blank value gets
        // USER_TELEPHONE_EMPTY rather than the format error.
        if (StringUtils.isEmpty(body.getTelephone())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
        }

        // StringUtil.isInt must accept the whole telephone string, otherwise
        // USER_TELEPHONE_FORMAT_ERROR is thrown before any database access.
        if (!StringUtil.isInt(body.getTelephone())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_FORMAT_ERROR);
        }

        Map<String, Boolean> result = new HashMap<>(1);
        boolean isCheckTelephone = true;

        // Same public-user exemption as the email check: a type-1 owner of the given id always
        // gets isRegister=false.
        if (!StringUtils.isEmpty(body.getId())) {
            User user = this.userRepository.findById(body.getId());
            //判断是否为公共用户, 是则放行
            if (user != null && 1 == user.getType()) {
                isCheckTelephone = false;
            }
        }

        if (isCheckTelephone) {
            result.put("isRegister", userRepository.existsByTelephone(body.getTelephone()));
        } else {
            result.put("isRegister", false);
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 检查手机账号是否存在
     *
     * @param body
     * @return
     */
    @PostMapping("/mobilephone/without/inner/exist")
    public ResponseEntity<?> checkMobilePhoneWithoutInnerIsExist(@RequestBody UserInfo body) {
        if (StringUtils.isEmpty(body.getTelephone())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
        }
        if (!StringUtil.isInt(body.getTelephone())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_FORMAT_ERROR);
        }
        Map<String, Boolean> result = new HashMap<>(1);
        // Unlike /mobilephone/exist, only type-0 users are counted and no public-user exemption
        // applies.
        result.put("isRegister", userRepository.existsByTelephoneAndType(body.getTelephone(), 0));
        return new ResponseEntity<>(result, HttpStatus.OK);
    }


    /**
     * Reports whether an account is internal. The path value may be an id, an email or a
     * telephone. An unknown account raises ERROR_21001, and a known one returns a bare boolean
     * body.
     */
    @GetMapping("/id/{id}/inner")
    public ResponseEntity<?> checkIdInner(@PathVariable String id) {
        // The same string is passed as id, email and telephone, with a null type, so whichever
        // field matches first in the service wins.
        User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(id, id, id, null);
        if (user == null) {
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{id});
        }
        // && binds tighter than ||, so the email test only runs when the email is non-null. Both
        // tests lowercase first and check the fixed internal domain suffix.
        boolean inner = user.getId().toLowerCase().endsWith("@company.example")
                || user.getEmail() != null && user.getEmail().toLowerCase().endsWith("@company.example");
        return new ResponseEntity<>(inner, HttpStatus.OK);
    }


    /**
     * 用户微信openid绑定
     *
     * @param openId
     * @param tokenSeed 加密的unionId
     */
    @GetMapping("/openid/{openId}")
    public ResponseEntity<?> registerByWeChat(@PathVariable(value = "openId") String openId,
                                              @RequestParam(required = false) String tokenSeed,
                                              @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device) throws Exception {

        IamAuthoredUser authoredUser;
        // 1.首次微这个小程序登录
        if (!userRepository.existsByWechat(openId)) {
            // An openId that is not bound to any user yet gets back an empty IamAuthoredUser.
            // Callers treat this as a first login that still needs binding.
            authoredUser = new IamAuthoredUser();
        }
        // 2.已绑定，检查加密是否为unionId使用
        else {
            // For a bound openId, tokenSeed must be present. It is AES-decrypted with the
            // WECHAT_UNION_ID key, and serviceCloudRemoteService must map the result back to the
            // same openId, compared without regard to case. A decrypt exception propagates because
            // the method declares throws Exception.
            if (StringUtils.isEmpty(tokenSeed) || !openId.equalsIgnoreCase(serviceCloudRemoteService.getOpenId(AES.decrypt(tokenSeed, KeyConstant.WECHAT_UNION_ID)))) {
                throw new BusinessException(I18nError.IAM_USER_WECHAT_VERIFY_ERROR);
            }
            //3. 已绑定，获取用户信息
            authoredUser = userQueryForWeChatService.getIamAuthoredUser(openId, device);
        }
        // In both branches the response is 200 with an IamAuthoredUser. A first-time caller can
        // only be told apart from a bound one by the empty object's content.
        return ResponseEntity.ok(authoredUser);
    }


    /**
     * 用户查询接口
     *
     * @param body request参数
     * @return 根据类型查询出的用户列表
     */
    @PostMapping("/query")
    public ResponseEntity<?> queryUser(@RequestBody QueryParameterInfoVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        QueryParameterVO queryParameter = body.getQueryParameter();
        Assert.notNull(queryParameter, "查询参数不能为空！");
        Assert.notNull(queryParameter.getType(), "查询类型不能为空！");

        List<User> users = new ArrayList<>();

        // The type selects the query. An unknown type matches no case, so users stays an empty
        // list and the response is an empty array, not an error.
        switch (queryParameter.getType()) {
            case "org":
                //这里兼容sid和uri，优先使用sid，当sid为空时，去查询uri，最终给sid赋值
                if (queryParameter.getSid() == 0 && StringUtils.isEmpty(queryParameter.getUri())) {
                    throw new IllegalArgumentException("查询参数不能为空！");
                }
                // A sid of 0 is resolved from the org uri within the caller's tenant and written
                // back into queryParameter, so the query below always runs by sid.
                if (queryParameter.getSid() == 0) {
                    queryParameter.setSid(orgQueryService.getOrgSidByUri(authoredUser.getTenantSid(), queryParameter.getUri()));
                }
                //根据组织的sid加载组织对象，再根据组织对象中的users列表加载用户
                users = userCrudService.queryUserByOrg(authoredUser.getTenantSid(), queryParameter.getSid());
                break;
            // Same sid-or-uri resolution as "org". The cascade query also takes in users of the
            // org's sub-departments.
            case "orgCascade":
                //级联部门
                if (queryParameter.getSid() == 0 && StringUtils.isEmpty(queryParameter.getUri())) {
                    throw new IllegalArgumentException("查询参数不能为空！");
                }
                if (queryParameter.getSid() == 0) {
                    queryParameter.setSid(orgQueryService.getOrgSidByUri(authoredUser.getTenantSid(), queryParameter.getUri()));
                }
                //根据组织的sid加载组织对象，再根据组织对象中的users列表加载用户
                users = userCrudService.queryUserCascadeByOrg(authoredUser.getTenantSid(), queryParameter.getSid());
                break;
            // Needs a real tenant on the token and returns only users whose condition is
            // disabled=true.
            case "disabled":
                Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户租户信息！");
                users = userCrudService.queryUserListByTenantSidAndCondition(authoredUser.getTenantSid(), new UserCondition.Builder().disabled(true).build());
                break;
            // Needs a real tenant on the token and builds a condition with readonly set to false.
            case "all":
                Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户租户信息！");
                users = userCrudService.queryUserListByTenantSidAndCondition(authoredUser.getTenantSid(), new UserCondition.Builder().readonly(false).build());
                break;
            default:
                break;
        }
        //将user转为view返回给前端,前台需要邮箱和电话
        List<UserVO> userVOS = new ArrayList<>();
        // The second argument of generate is true because, per the original comment, the front end
        // needs the email and phone fields in each view.
        users.forEach(u -> userVOS.add(UserVO.generate(u, true)));
        return new ResponseEntity<>(userVOS, HttpStatus.OK);
    }

    /**
     * 集成用户查询所有租户中所有用户
     *
     * @param body request参数
     * @return 所有租户下的用户
     */
    @PostMapping("/query/alltenant")
    public ResponseEntity<?> queryAllTenantUser(@RequestBody RequestParameterVO body
            , @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) throws JsonProcessingException {
        // Only the account whose user id is exactly "integration" may call this. The test is
        // case-sensitive.
        if (!"integration".equals(authoredUser.getUserId()))
            throw new IllegalArgumentException("当前登录用户必须为integration用户才可访问此api");
        List<UserInfoVO> userInfos;
        // Without any tenant identifier the users of every tenant are returned. Otherwise the
        // tenant is found by sid when non-zero, else by id.
        if (body.getSid() == 0 && StringUtils.isEmpty(body.getId())) {
            //返回所有租户的
            userInfos = this.userQueryService.getTenantUsers();
        } else {
            Tenant tenant;
            if (body.getSid() == 0) {
                tenant = this.tenantCrudService.findById(body.getId());
            } else {
                tenant = this.tenantCrudService.findBySid(body.getSid());
            }
            Assert.notNull(tenant, String.format("租户[%s]不存在", body.getSid() == 0 ? body.getId() : body.getSid()));
            // Even the integration account must be a member of the tenant it asks about, otherwise
            // Assert throws IllegalArgumentException.
            boolean flag = this.userInTenantCrudService.existsByUnionKey(tenant.getSid(), authoredUser.getSid());
            Assert.isTrue(flag, String.format("当前登录用户[%s]不是租户[%s]的集成用户！", authoredUser.getUserId(), tenant.getId()));
            //根据租户sid返回
            userInfos = this.userQueryService.getTenantUsers(tenant.getSid());
        }

        // The response body is not JSON but a string: the serialized user list encrypted with
        // AES-CBC under the OTHER key. Callers must decrypt it.
        return ResponseEntity.ok(AES.encryptCBC(JsonUtils.createObjectMapper().writeValueAsString(userInfos), KeyConstant.OTHER));
    }

    /**
     * 用户注册
     *
     * @param body
     * @param sys
     * @return
     */
    @PostMapping("/register")
    public ResponseEntity<?> register(@RequestBody RegisterUserVO body
            , @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
        // At least one of the four contact fields (hashed or plain, telephone or email) must be
        // non-empty before the password is examined.
        if (StringUtils.isEmpty(body.getTelephoneHash())
                && StringUtils.isEmpty(body.getEmailHash())
                && StringUtils.isEmpty(body.getTelephone())
                && StringUtils.isEmpty(body.getEmail())) {
            throw new IllegalArgumentException(I18nCode.EXCEL_IMPORT_USER_ERROR_EMPTY_TELEPHONE_EMAIL.getMessage());
        }
        try {
            // A missing passwordHash is thrown inside the try, so it takes the same fallback path
            // as a decryption failure.
            if (ObjectUtils.isEmpty(body.getPasswordHash())) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            String password = AES.decrypt(body.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
            body.setPassword(password);
        } catch (Exception ex) {
            // Fallback for a missing or undecryptable hash. If the calling system holds Sys
            // permission for the register path, the error is logged and registration goes on with
            // the plaintext password already in body. Otherwise the cause is wrapped in a
            // BusinessException.
            boolean checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                    , "POST", "/api/iam/v2/user/register", sys.getId());
            if (!checkAccessPermission) {
                throw new BusinessException(ex);
            }
            logger.error("密码解析失败:", ex);
        }
        // Registration must finish before afterRegister, because afterRegister logs in with the id
        // and password that were just stored.
        this.registerService.registerUser(body);
        // The login result becomes the response, so a successful registration returns an
        // authenticated user rather than just an id.
        IamAuthoredUser user = this.afterRegister(body, sys);
        return new ResponseEntity<>(user, HttpStatus.OK);


    }

    /**
     * 用户注册（无需验证码）
     *
     * @param body
     * @param sys
     * @return
     */
    @PostMapping("/register/without/captcha")
    public ResponseEntity<?> registerWithOutVerificationCode(@RequestBody RegisterUserVO body
            , @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
        // A supplied email is checked by checkInsideEmail before anything else, so an email that
        // check rejects fails the request before any password handling.
        if (!StringUtils.isEmpty(body.getEmail())) {
            otherValidateService.checkInsideEmail(body.getEmail());
        }

        try {
            if (ObjectUtils.isEmpty(body.getPasswordHash())) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            String password = AES.decrypt(body.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
            body.setPassword(password);
        } catch (Exception ex) {
            // sys may be null here because the attribute is optional. A null sys counts as no
            // permission, so the original exception is wrapped and rethrown.
            boolean checkAccessPermission = sys != null && authValidateService.checkAccessPermission(TargetType.Sys.name()
                    , "POST", "/api/iam/v2/user/register/without/captcha", sys.getId());
            if (!checkAccessPermission) {
                throw new BusinessException(ex);
            }
            logger.error("密码解析失败:", ex);
        }
        // Registers the user without any verification-code check. The third-party binding below
        // runs only after this has succeeded.
        this.registerService.registerWithoutVerifyCode(body);
        // When a unionId is given, a mapping is built with appId as identityId, unionId as
        // verifyUserId and comeFrom as account. If appId or comeFrom is missing, the binding is
        // skipped and only logged.
        if (!StringUtils.isEmpty(body.getUnionId())) {
            if (StringUtils.isEmpty(body.getAppId())) {
                logger.error("注册用户{}时，绑定第三方账号时，归属的应用id不能为空", body.getId());
            } else if (StringUtils.isEmpty(body.getComeFrom())) {
                logger.error("注册用户{}时，绑定第三方账号时，绑定的用户来源不能为空", body.getId());
            } else {
                UserMappingVO userMappingVO = new UserMappingVO();
                userMappingVO.setUserId(body.getId());
                userMappingVO.setIdentityId(body.getAppId());
                userMappingVO.setVerifyUserId(body.getUnionId());
                userMappingVO.setAccount(body.getComeFrom());
                // A failed mapping is logged and swallowed. The user stays registered without the
                // binding, since this method has no transaction to roll back.
                try {
                    this.userMappingService.map(0, userMappingVO, true);
                } catch (Exception ex) {
                    logger.error("映射用户{}关系失败", body.getId(), ex);
                }

            }
        }

        IamAuthoredUser user = this.afterRegister(body, sys);
        return new ResponseEntity<>(user, HttpStatus.OK);


    }

    /**
     * Shared by both registration endpoints. It records the invitation, logs the new user in
     * through the identity service, and logs the accepted agreement state.
     */
    private IamAuthoredUser afterRegister(RegisterUserVO body
            , AuthoredSys sys) {
        // Uses the userSid and inviteSid carried on body to update the invitation history.
        this.userService.updateInviteHistory(body.getUserSid(), body.getInviteSid());
        LoginUser loginUser = new LoginUser(body.getId(), new Sys(sys), body.getPassword());
        loginUser.setGclid(body.getGclid());
        // The login uses body's id and plaintext password, so body.getPassword must still hold the
        // password the account was created with. The agreement log that follows takes the system
        // from UserUtils.getAuthoredSys(), not the sys argument.
        IamAuthoredUser user = defaultIdentityService.login(loginUser);
        //记录接受协议的节点
        remoteLMCService.saveAgreeAgreementChangeLog(UserUtils.getAuthoredSys(), user, user.getAgreeAgreement());
        return user;
    }

    /**
     * 查询用户的角色
     *
     * @param body request参数
     * @return 角色列表
     */
    @PostMapping("/role")
    @RateLimiter(name = "/api/iam/v2/user/role")
    public ResponseEntity<?> getRoleInUser(@RequestBody RequestParameterVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        // An id-only request is turned into a sid that is written back into body, so the lookup
        // and the error message below always use the sid.
        if (body.getSid() == 0) {
            body.setSid(this.userCrudService.getSidById(body.getId()));
        }
        User user = this.userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在！", body.getSid()));
        // Roles are read within the caller's tenant, so a user who belongs to several tenants
        // shows only the roles of the caller's current tenant.
        List<QueryRoleResultVO> queryRoleResultVOList = this.userInRoleCrudService.getUserInRoleByUser(authoredUser.getTenantSid(), user.getSid());
        UserWithRolesVO userWithRolesVO = new UserWithRolesVO(user, queryRoleResultVOList);

        return new ResponseEntity<>(userWithRolesVO, HttpStatus.OK);
    }

    /**
     * 根据用户Id获取用户密码签名的盐
     *
     * @param body
     * @return
     */
    @PostMapping("/salt")
    public ResponseEntity<?> getUserSalt(@RequestBody RequestParameterVO body) {
        if (Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Id不能为空");
        }
        // Returns the salt the client needs to sign a password for this id, as {"salt": value}.
        String salt = this.userQueryService.getUserSalt(body.getId());
        Map<String, String> result = new HashMap<>();
        result.put("salt", salt);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 将租户设置为用户的默认租户
     *
     * @param body request参数
     * @return api返回200成功，非200失败
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/setting/default/tenant")
    public ResponseEntity<?> userAddDefaultTenant(@RequestBody QueryParameterVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (body.getSid() == 0 && StringUtils.isEmpty(body.getId())) {
            throw new IllegalArgumentException("租户Sid和Id不能同时为空！");
        }
        //_id转Sid
        long tenantSid = body.getSid();
        // A sid of 0 is resolved from the tenant id.
        if (tenantSid == 0) {
            tenantSid = this.tenantCrudService.getSidById(body.getId());
        }
        // A resolved sid of 0 or less means the tenant does not exist.
        Assert.isTrue(tenantSid > 0, String.format("租户[%s]不存在！", tenantSid));
        // The caller must already be a member of the tenant. A missing membership row fails
        // through Assert.notNull before the user is changed.
        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenantSid, authoredUser.getSid());
        Assert.notNull(userInTenant, String.format("用户[%s]尚未加入租户[%s]，无法设置为默认租户！", authoredUser.getUserId(), tenantSid));
        User user = this.userCrudService.findBySid(authoredUser.getSid());
        // Only the caller's own record is changed. The user is reloaded by the caller's sid, and
        // the whole entity is saved back with the new default tenant sid.
        user.setDefaultTenantSid(tenantSid);
        this.userCrudService.update(user);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 获取当前租户下的人员列表
     *
     * @param authoredUser request参数
     * @return 人员列表
     */
    @GetMapping("/simple")
    @RateLimiter(name = "/api/iam/v2/user/simple")
    public ResponseEntity<?> getUserSimpleByTenant(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Fails with IllegalArgumentException when the token has no tenant, rather than returning
        // an empty list.
        Assert.isTrue(authoredUser.getTenantSid() > 0, String.format("当前登录%s用户没有携带租户信息", authoredUser.getUserId()));
        return ResponseEntity.ok(this.userQueryService.getUserSimpleByTenant(authoredUser.getTenantSid()));
    }

    /**
     * 分页查询当前租户下的人员列表（简版）
     *
     * @param authoredUser request参数
     * @return 人员列表
     */
    @GetMapping("/simple/search")
    public StdData<?> getUserByPage(Page page, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Page is bound from query parameters and passed on unchanged. Scoping comes only from the
        // caller's tenant sid.
        return StdData.ok(this.userQueryService.getUserByPage(authoredUser.getTenantSid(), page));
    }

    /**
     * 用户申请加入租户
     *
     * @param body 租户sid/id和用户的申请说明
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/tenant/apply")
    public ResponseEntity<?> userApplyJoinTenant(@RequestBody ApplyTenantVO body,
                                                 @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        if (body.getTenantSid() == 0 && StringUtils.isEmpty(body.getTenantId())) {
            throw new IllegalArgumentException("tenantSid和tenantId不能同时为空！");
        }

        long userSid = authoredUser.getSid();
        Tenant tenant;
        // A non-zero tenant sid takes priority over tenantId. Either lookup must find a tenant, or
        // Assert throws with the value that was used.
        if (body.getTenantSid() != 0) {
            tenant = this.tenantCrudService.findBySid(body.getTenantSid());
            Assert.notNull(tenant, String.format("该租户[%s]不存在！", body.getTenantSid()));
        } else {
            tenant = this.tenantCrudService.findById(body.getTenantId());
            Assert.notNull(tenant, String.format("该租户[%s]不存在！", body.getTenantId()));
        }

        // The application is recorded first, then the tenant administrators are notified. Both run
        // in one transaction, so an exception from the notification also rolls back the recorded
        // application.
        this.userInTenantOperationService.applyJoinTenant(userSid, tenant, body.getContent(), body.getDueDate());

        // 发送申请信息给租户管理员 ： 请求消息中心接口
        this.messageService.sendApplyMessage(userSid, tenant.getSid(), body.getInviteApp());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 更新用户的基本信息
     *
     * @param body Request参数
     * @return api返回200成功，非200失败
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/update")
    public ResponseEntity<?> updateUser(@RequestBody UserInfo body) {
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        // Each supplied identifier must belong to the caller. The sid is compared exactly, and the
        // id without regard to case. A mismatch in either raises the permission error, so one user
        // cannot update another through this endpoint.
        if ((body.getSid() != 0 && body.getSid() != UserUtils.getUserSid()) || (!Strings.isEmpty(body.getId()) && !body.getId().equalsIgnoreCase(UserUtils.getUserId()))) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(body))});
        }
        // A non-empty encrypted phone or telephone is decrypted with the WECHAT_UNION_ID key and
        // overwrites the plaintext field, so the hashed value wins when both are sent.
        if (com.drarenor.dap.middleware.util.StringUtils.hasLength(body.getPhoneHash())) {
            String phone = AES.decrypt(body.getPhoneHash(), KeyConstant.WECHAT_UNION_ID);
            body.setPhone(phone);
        }
        if (com.drarenor.dap.middleware.util.StringUtils.hasLength(body.getTelephoneHash())) {
            String telephone = AES.decrypt(body.getTelephoneHash(), KeyConstant.WECHAT_UNION_ID);
            body.setTelephone(telephone);
        }
        this.userBasicInfoUpdateService.updateUser(body);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 更新用户在当前租户下的基本信息
     *
     * @param body Request参数
     * @return api返回200成功，非200失败
     */
    @PostMapping("/update/allinfo")
    public ResponseEntity<?> updateUserAllInfo(@RequestBody UpdateUserBasicInfoVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (body.getUser().getSid() == 0 && Strings.isEmpty(body.getUser().getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }

        // When only an id is sent, it is turned into a sid and written back into the nested user
        // object before the service is called.
        if (body.getUser().getSid() == 0) {
            body.getUser().setSid(this.userCrudService.getSidById(body.getUser().getId()));
        }
        // Runs in the scope of the caller's tenant sid, with the third argument fixed to true.
        this.userBasicInfoUpdateService.updateUserAllInfo(authoredUser.getTenantSid(), body, true);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 更新用户在当前租户下的部分基本信息
     *
     * @param body Request参数
     * @return api返回200成功，非200失败
     */
    @PostMapping("/simple/update/tenant")
    public StdData<?> updateUserInTenant(@RequestBody UserBasicInfoInTenantUpdateVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        //用户id不能为空
        if (null == body.getUser() || ObjectUtils.isEmpty(body.getUser().getId())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, new Object[]{"userId"});
        }
        // The user id is the only field checked here. All other validation and the tenant scoping
        // are left to the service.
        userBasicInfoUpdateService.updateUserSimpleInTenant(authoredUser.getTenantSid(), body);
        return StdData.ok().build();
    }

    /**
     * 获取用户在当前租户下的基本信息
     *
     * @param body Request参数
     * @return api返回200成功，非200失败
     */
    @PostMapping("/withtenant")
    public ResponseEntity<?> getUserWithTenant(@RequestBody RequestParameterVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // A caller without a sid (sid 0) is refused before any lookup.
        if (authoredUser.getSid() == 0) {
            throw new BusinessException(I18nError.USER_TENANT_NULL_ERROR);
        }
        //未指定用户时查看当前用户，查看其他用户需有权限
        if (body.getSid() == 0) {
            // When body.sid is 0, an id is resolved to a sid if present, otherwise the caller's
            // own sid is used. So an empty body returns the caller's own record.
            if (!Strings.isEmpty(body.getId())) {
                body.setSid(this.userCrudService.getSidById(body.getId()));
            } else {
                body.setSid(authoredUser.getSid());
            }
        }
        // Reading a different user needs Sys permission on the current request path. Reading
        // yourself never reaches the permission check because of short-circuit evaluation.
        if (authoredUser.getSid() != body.getSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        UserCondition userCondition = new UserCondition.Builder().sid(body.getSid()).build();
        // The target must belong to the caller's tenant. Otherwise USER_TENANT_EXISTED_ERROR is
        // raised with the tenant sid and user sid.
        User user = this.userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
        if (user == null) {
            throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR, new Object[]{authoredUser.getTenantSid(), body.getSid()});
        }
        Tenant tenant = this.tenantCrudService.findBySid(authoredUser.getTenantSid());
        UserBasicInfoInTenantVO userBasicInfoInTenantVO;
        // Only an explicit TRUE gives the simple view without roles and orgs. A null or false
        // simple flag makes two more queries, for the user's roles and org memberships in the
        // tenant.
        if (Boolean.TRUE.equals(body.getSimple())) {
            userBasicInfoInTenantVO = new UserBasicInfoInTenantVO(user, tenant);
        } else {
            List<QueryRoleResultVO> roleResultVOList = this.userInRoleQueryService.queryUserInRoleByUser(authoredUser.getTenantSid(), user.getSid());
            List<QueryUserInOrgResultVO> orgResultVOList = this.userInOrgQueryService.queryUserInOrgByUser(authoredUser.getTenantSid(), user.getSid());
            userBasicInfoInTenantVO = new UserBasicInfoInTenantVO(user, tenant, roleResultVOList, orgResultVOList);
        }

        return new ResponseEntity<>(userBasicInfoInTenantVO, HttpStatus.OK);
    }

    /**
     * 获取当前登录人员信息
     */
    @GetMapping("/current/info")
    public StdData<UserDetailVO> getCurrentUserDetail(CurrentUserRequest req, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // CurrentUserRequest is bound from query parameters, and its DTO is passed along with the
        // caller's tenant sid and user sid.
        UserDetailVO vo = userBasicInfoQueryService.getUserBasicInfo(authoredUser.getTenantSid(), authoredUser.getSid(), req.toDTO());
        return StdData.ok(vo);
    }


    /**
     * Resolves a user id from an email (type "email") or a telephone (any other type). Type
     * "contacts" returns the whole contact record instead. A miss still returns HTTP 200, with a
     * StdData of code 500.
     */
    @GetMapping("/userid/{type}")
    public ResponseEntity<?> getUserIdByEmailOrTelephone(@PathVariable String type, @RequestParam(name = "account", required = true) String account) {
        User user = null;

        if ("email".equals(type)) {
            user = userRepository.findFirstByEmail(account);
        } else if ("contacts".equals(type)) {
            // For "contacts" the account value is treated as a user id. A found record returns
            // right away. A null result falls through to the not-found response, because user is
            // still null.
            UserContacts userContacts = userQueryService.getUserContactsById(account);
            if (userContacts != null) {
                return ResponseEntity.ok(StdData.ok(userContacts));
            }
        } else {
            user = userRepository.findFirstByTelephone(account);
        }

        if (user != null) {
            return ResponseEntity.ok(StdData.ok(user.getId()));
        }
        // The not-found case is reported inside the StdData body (code 500) while the HTTP status
        // stays 200.
        return ResponseEntity.ok(StdData.of(500, String.format("用户[%s]不存在", account)));
    }

    /**
     * 解冻用户
     */
    @PostMapping("/unfreeze")
    public StdData<?> updateUserUnfreeze(@RequestBody @Valid UserUnfreezeDTO dto) {
        // @Valid checks the DTO's constraints before the call. The service decides which account
        // to unfreeze and how.
        userBasicInfoUpdateService.unfreeze(dto);
        return StdData.ok().build();
    }


    /**
     * Internal unfreeze. It validates the body and delegates to userService.unfreezeInternal.
     */
    @PostMapping("/internal/unfreeze")
    public StdData<?> unfreezeInternal(@RequestBody @Valid InternalUserUnfreezeVO dto) {
        userService.unfreezeInternal(dto);
        return StdData.ok().build();
    }


    /**
     * Paged list of the tenant's users, each enriched with their roles in the tenant and any
     * linked employee id and name.
     */
    @GetMapping("/info")
    public ResponseEntity<?> getEmpSimpleList(UserSimpleRequest body, Page page, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A missing orderBy defaults to "id asc" so paging stays deterministic.
        if (page.getOrderBy() == null) {
            page.setOrderBy("id asc");
        }
        List<UserSimpleVO> users = userQueryService.getUserSimpleVOSByEmpSimple(body.toCondition(), page.getPageNum(), page.getPageSize(), page.getOrderBy(), authoredUser.getTenantSid());
        // PageSerializable.of wraps the service's list. When that list is a PageHelper page, the
        // paging totals carry through to the response.
        PageSerializable<UserSimpleVO> pageData = PageSerializable.of(users);

        if (CollectionUtils.isEmpty(users)) {
            return ResponseEntity.ok(pageData);
        }

        // Roles for every user on the page are fetched in one query, keyed by user sid, and the
        // last argument is true.
        List<QueryRoleResultVO> roles = userInRoleMapper.queryUserInRoleByUsers(authoredUser.getTenantSid(),
                users.stream().map(UserSimpleVO::getSid).collect(Collectors.toList()), true);
        //关联员工
        List<EmpInfoVO> empInfos = remoteEocService.getEmpByUserIds(users.stream().map(UserSimpleVO::getId).collect(Collectors.toList()));
        // Employees are indexed by user id. When two employees share a user id, the merge function
        // keeps the first one seen, so the mapping cannot fail on duplicates.
        Map<String, EmpInfoVO> empMap = empInfos.stream().collect(Collectors.toMap(EmpInfoVO::getUserId, a -> a, (k1, k2) -> k1));
        pageData.getList().forEach(user -> {
            // Roles are matched to each user by sid. The scan runs once per user over the whole
            // role list, so its cost grows with users times roles on the page.
            List<QueryRoleResultVO> matchRoles = roles.stream().filter(r -> user.getSid() == r.getUserSid()).collect(Collectors.toList());
            user.setRoles(matchRoles);
            EmpInfoVO empInfo = empMap.get(user.getId());
            if (empInfo != null) {
                user.setEmpId(empInfo.getId());
                user.setEmpName(empInfo.getName());
            }

        });

        return ResponseEntity.ok(pageData);
    }


    /**
     * POST form of the user list, with paging from request parameters (defaults 1, 10 and "id
     * asc") and the filter in the body. It does no role or employee enrichment.
     */
    @PostMapping("/info")
    public ResponseEntity<?> getEmpUbindUsersList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                  @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                  @RequestParam(name = "orderBy", defaultValue = "id asc") String orderBy,
                                                  @RequestBody UserSimpleVO userSimpleVO
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        List<UserSimpleVO> userSimpleVOS = userQueryService.getUserSimpleVOSByEmpSimple(userSimpleVO, pageNum, pageSize, orderBy, authoredUser.getTenantSid());

        return ResponseEntity.ok(new PageSerializable(userSimpleVOS));

    }

    /**
     * Changes the caller's mobile phone. Verification of the account value is left to
     * updateUserMobilePhone.
     */
    @PostMapping("/mobilephone/update")
    public StdData saveMobilePhone(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        // The new number travels in the account field of UpdatePasswordByAccountVO.
        if (StringUtils.isEmpty(updateUserInfo.getAccount())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
        }
        if (null == authoredUser || 0 == authoredUser.getSid()) {
            throw new BusinessException("用户信息不能为空");
        }
        this.userBasicInfoUpdateService.updateUserMobilePhone(authoredUser.getSid(), updateUserInfo);
        return StdData.ok().build();
    }

    /**
     * 更新手机号码--新接口
     *
     * @param updateUserInfo
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/mobilephone/update/cbm")
    public StdData saveMobilePhone4CBM(@RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        if (ObjectUtils.isEmpty(updateUserInfo.getAccount())) {
            throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
        }
        // Unlike /mobilephone/update, the caller's sid comes from UserUtils and not from the
        // request attribute, and the work runs in a transaction.
        this.userBasicInfoUpdateService.updateUserMobilePhone4CBM(UserUtils.getUserSid(), updateUserInfo);
        return StdData.ok().build();
    }

    /**
     * Changes the caller's email. Both the new address and the verification code must be non-empty
     * before the service is called.
     */
    @PostMapping("/email/update")
    public StdData saveEmail(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        if (StringUtils.isEmpty(updateUserInfo.getAccount())) {
            throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
        }
        if (StringUtils.isEmpty(updateUserInfo.getVerificationCode())) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_EMPTY);
        }
        if (null == authoredUser || 0 == authoredUser.getSid()) {
            // A missing caller or a sid of 0 raises USER_ID_EXISTED, the error code used for this
            // case here.
            throw new BusinessException(I18nError.USER_ID_EXISTED);
        }
        this.userBasicInfoUpdateService.updateUserEmail(authoredUser.getSid(), updateUserInfo);
        return StdData.ok().build();
    }

    /**
     * 更新用户基本信息
     *
     * @param body
     * @return
     */
    @PostMapping("/simple/update")
    public StdData saveSimple(@RequestBody UserInfo body) {

        // Always edits the caller's own record, found by the sid in UserUtils, so no identifier in
        // the body is read.
        User user = this.userCrudService.findBySid(UserUtils.getUserSid());
        if (null == user) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{UserUtils.getUserId()});
        }
        //用户名在修改时不能为空
        if (!StringUtils.isEmpty(body.getName())) {
            // An empty name leaves the stored name as it is. A non-empty one replaces it.
            user.setName(body.getName());
        }

        //oneId直接赋值,可能为清空的意思
        user.setOneId(body.getOneId());

        // Before this save, oneId was copied as sent, so a request without oneId clears the stored
        // value. Name is kept when blank, but oneId is not.
        this.userCrudService.update(user);
        return StdData.ok().build();
    }


    /**
     * 更新邮箱--新接口
     *
     * @param updateUserInfo
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/email/update/cbm")
    public StdData saveEmailCBM(@RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        if (ObjectUtils.isEmpty(updateUserInfo.getAccount())) {
            throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
        }
        if (ObjectUtils.isEmpty(updateUserInfo.getVerificationCode())) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_EMPTY);
        }
        // Same requirements as /email/update, but the caller comes from UserUtils and the update
        // runs in a transaction.
        this.userBasicInfoUpdateService.updateUserEmail4CBM(UserUtils.getUserSid(), updateUserInfo);
        return StdData.ok().build();
    }

    /**
     * 更新当前用户的端云隐私声明同意状态
     *
     * @param authoredUser   当前用户
     * @param updateUserInfo Request参数
     * @return api返回200成功，非200失败
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/agreeagreement/update")
    public StdData<?> updateAgreeAgreement(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        // The agreement flag must be sent explicitly. A null value is refused instead of being
        // read as false.
        if (null == updateUserInfo.getAgreeAgreement()) {
            throw new BusinessException(I18nError.USER_AGREE_AGREEMENT_EMPTY);
        }
        if (null == authoredUser || 0 == authoredUser.getSid()) {
            throw new BusinessException(I18nError.EXCEL_INVITED_ERROR_NULL_TENANT);
        }
        // A missing caller is refused with EXCEL_INVITED_ERROR_NULL_TENANT, the code this endpoint
        // uses, before the caller's agreement status is updated.
        this.userBasicInfoUpdateService.updateUserAgreeAgreement(authoredUser.getSid(), updateUserInfo);
        return StdData.ok().build();
    }

    /**
     * 新增临时用户，也需要维护用户租户和用户应用的相关关联
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/temp/register")
    public ResponseEntity<?> tempRegister(@RequestBody RegisterTempUserVO body) {
        String tenantId = body.getTenantId();
        String appId = body.getAppId();
        // isAnyBlank also rejects whitespace-only values, so "  " counts as missing for both ids.
        if (StringUtils.isAnyBlank(appId, tenantId)) {
            throw new IllegalArgumentException("应用id和租戶id 不能为空！");
        }
        boolean checkAccessPermission = false;
        // Creating a temporary user for a tenant other than the caller's needs Sys permission on
        // the request path. Creating one in the caller's own tenant (compared without regard to
        // case) needs none.
        if (!tenantId.equalsIgnoreCase(UserUtils.getTenantId())) {
            checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                    , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId());
            if (!checkAccessPermission) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        // The id is built as "tmpUserId_<tenantId>_<yyyyMMdd>_<random>" and the password is
        // random. Both are generated here and never taken from the request.
        String userId = getTempUserId(tenantId);
        String password = getTempUserPassword();
        // For example, tenant "t1" and app "a1" give the display name "tmpUser_t1_a1". This is the
        // name, not the login id.
        String userName = "tmpUser_" + tenantId + "_" + appId;
        RegisterUserVO userVO = new RegisterUserVO();
        userVO.setId(userId);
        userVO.setPassword(password);
        userVO.setName(userName);
        // The user is created from a RegisterUserVO holding only id, plaintext password and name,
        // together with the environment's cloud value.
        long userSid = this.userCrudService.create(new User(userVO, envProperties.getCloud()));
        // The generated plaintext password is returned in the response next to the id, name and
        // sid. This response is the only place it appears.
        Map result = new HashMap();
        result.put("userId", userId);
        result.put("userName", userName);
        result.put("userSid", userSid);
        result.put("userPassword", password);
        // The tenant is looked up by id after the user is created. Everything runs in one
        // transaction, so a later failure rolls back the new user as well.
        Tenant tenant = this.tenantCrudService.findById(tenantId);
        long tenantSid = tenant.getSid();
        // The membership is created only if it is missing, so the user is never linked to the
        // tenant twice.
        if (!userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
            UserInTenant userInTenant = new UserInTenant(userSid, tenantSid);
            userInTenantCrudService.create(userInTenant);
        }
        // API data permissions are registered only for a non-empty list, and their sids are then
        // added to the response as "apiSids".
        List datapermissions = body.getDatapermissions();
        if (datapermissions != null && datapermissions.size() > 0) {
            ApiPermissionVO apiPermissionVO = new ApiPermissionVO(userId, tenantId, appId, datapermissions);
            List<Long> apiSids = this.apiPermissionService.addApiPermission(apiPermissionVO);
            result.put("apiSids", apiSids);
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Deletes a temporary user created by /temp/register, together with its tenant membership and
     * API permissions, inside one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/temp/delete")
    public ResponseEntity<?> tempDelete(@RequestBody LoginUser loginUser
            , @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
        Map result = new HashMap();
        // The calling system is attached to loginUser before the permission query is built,
        // because that query is derived from it.
        loginUser.setApp(new Sys(sys));
        // The empty then-branch is the success path. A blank tenant, the caller's own tenant, or
        // Sys permission on the request path lets the call continue. Only the else-branch throws.
        if (!org.springframework.util.StringUtils.hasText(loginUser.getTenantId()) || loginUser.getTenantId().equalsIgnoreCase(UserUtils.getTenantId()) ||
                authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                        AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
        } else {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The permission query is built from loginUser before the id checks, so it describes the
        // same user that is deleted below.
        ApiPermissionQueryVO input = this.apiPermissionService.getApiPermissionQueryVOByUser(loginUser);
        String userId = loginUser.getUserId();
        // Only ids that start with "tmpUserId_<tenantId>_", ignoring case, may be deleted. For
        // tenant "t1", "TMPUSERID_T1_<ymd>_042" passes, while a normal account id fails with
        // IAM_USER_PERMISSION_ERROR.
        String tempPrefix = "tmpUserId_" + loginUser.getTenantId() + "_";
        if (userId == null || !userId.regionMatches(true, 0, tempPrefix, 0, tempPrefix.length())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        // The sid is looked up by id. The tenant must be found by id, because its sid is read
        // right after the lookup.
        long userSid = this.userCrudService.getSidById(userId);
        Tenant tenant = this.tenantCrudService.findById(loginUser.getTenantId());
        long tenantSid = tenant.getSid();
        // The membership row is removed first. The user row is deleted only when the resolved sid
        // is positive, and the API permissions are removed afterwards.
        this.userInTenantCrudService.deleteByUnionKey(tenantSid, userSid);
        if (userSid > 0)
            this.userCrudService.deleteById(userSid);
        apiPermissionService.deleteApiPermission(input);
        result.put("userId", userId);
        result.put("userSid", userSid);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 得到一个临时用户id
     * 格式为 tmpUserId_租户id_日期_随机串
     *
     * @param tenantId
     * @return
     */
    private String getTempUserId(String tenantId) {
        // Tries digits only first. The random suffix is three characters long, so one tenant has
        // 1000 numeric suffixes per day.
        boolean useLetters = false; //只使用数字
        boolean useNumbers = true;
        String rdnString = "";
        String result = "";
        String ymd = dateTimeFormatterForTempUser.format(LocalDateTime.now());
        int length = 3;
        // Up to five draws. The first candidate whose id is not already taken stops the loop.
        for (int i = 0; i < 5; i++) {
            rdnString = RandomStringUtils.random(length, useLetters, useNumbers);
            result = "tmpUserId_" + tenantId + "_" + ymd + "_" + rdnString;
            if (!userCrudService.existsById(result)) {
                break;
            } else if (i == 4) {
                //多次重复时，改为3位英文+数字
                rdnString = RandomStringUtils.random(length, true, useNumbers);
                // When the fifth numeric draw also collides, a single letters-and-digits suffix is
                // drawn and returned without checking whether it exists.
                result = "tmpUserId_" + tenantId + "_" + ymd + "_" + rdnString;
            }
        }

        // After the loop, result holds either the first free candidate or the mixed suffix from
        // the last attempt.
        return result;
    }

    /**
     * 得到临时用户的密码
     *
     * @return
     */
    private String getTempUserPassword() {
        int min = 24;
        int max = 44;
        // nextInt(21) returns 0 to 20, so the length is 24 to 44. For example, a draw of 7 gives a
        // 31-character password.
        int length = min + SECURE_RANDOM.nextInt((max - min) + 1);
        // With start and end both 0, and letters and numbers true, RandomStringUtils draws from
        // ASCII letters and digits using SECURE_RANDOM as the source.
        return RandomStringUtils.random(length, 0, 0, true, true, null, SECURE_RANDOM);
    }

    /**
     * Returns the individual-tenant id of the user matched by id, email or telephone. A miss
     * returns StdData code 500 with HTTP 200.
     */
    @GetMapping("/dev/tenant")
    public StdData getDevTenant(@RequestParam String userContent) {
        if (StringUtils.isEmpty(userContent)) {
            throw new BusinessException(I18nError.USER_ID_EXISTED);
        }
        // The same content string is tried as id, email and telephone, with no type filter.
        User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userContent, userContent, userContent, null);
        if (user != null) {
            // A null type is passed to findIndividualTenant, so the tenant type is not narrowed
            // here.
            Tenant tenant = this.tenantCrudService.findIndividualTenant(user.getSid(), null);
            if (tenant != null) {
                return StdData.ok(tenant.getId());
            }
        }
        return StdData.of(500, "开发商租户不存在");
    }

    /**
     * 开发商企业用户保存
     *
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/enterprise")
    public StdData saveEnterpriseUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                      @RequestBody @Valid List<UserEnterpriseVO> userEnterpriseVOS) {
        List<GeneralParametersVO> authorizationFailureApps = new ArrayList<>();
        // Each entry is handled fully in turn: validate, create, join the tenant, initialize data,
        // mail and auto-link. Because of the transaction, an exception on any entry rolls back the
        // whole batch.
        for (UserEnterpriseVO o : userEnterpriseVOS) {
            // Checked inside the loop, so an empty list never checks the tenant and returns an
            // empty result.
            if (authoredUser.getTenantSid() == 0) {
                throw new BusinessException("无法获取当前用户的租户信息！");
            }
            //用户id规则校验
            if (this.envProperties.getCheckUserId() && UserIdValidator.validateUserId(o.getId())) {
                // validateUserId returns true for a rejected id, which is why a true result
                // throws. The check runs only when the checkUserId switch is on.
                throw new BusinessException(I18nError.USER_ID_FORMAT_ERROR, new Object[]{o.getId()});
            }
            // The plaintext password is the default. The decrypted hash replaces it when
            // decryption succeeds.
            String password = o.getPassword();
            boolean checkAccessPermission = false;
            // A missing hash or a decryption error both become a BusinessException that the outer
            // catch handles. Callers with Sys permission on the enterprise path go on with the
            // plaintext password, and all others get the exception rethrown.
            try {
                if (ObjectUtils.isEmpty(o.getPasswordHash())) {
                    throw new BusinessException(I18nError.PARAM_ERROR);
                }
                try {
                    password = AES.decrypt(o.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
                } catch (Exception exception) {
                    throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR, exception.getMessage());
                }
            } catch (Exception ex) {
                checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                        , "POST", "/api/iam/v2/user/enterprise", UserUtils.getSysId());
                if (!checkAccessPermission) {
                    throw ex;
                }
                logger.error("密码解析错误", ex);
            }
            // Whichever password source was used, it must be non-empty. PasswordValidator then
            // works like the id validator: true means the password is rejected.
            if (StringUtils.isEmpty(password)) {
                throw new BusinessException(I18nError.USER_PASSWORD_EMPTY);
            }
            if (PasswordValidator.validatePassword(password)) {
                throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
            }
            User user = new User();
            // The login id is "<tenantId>$<id>", so the same short id can exist in several
            // tenants. For example, tenant "t1" and id "bob" give "t1$bob".
            user.setId(authoredUser.getTenantId() + "$" + o.getId());
            // The password is stored as a SHA-256 digest. changed=false and activated=true are
            // set, and the type is INTERNAL.
            user.setPassword(DigestUtils.sha256(password));
            user.setChanged(false);
            user.setActivated(true);
            user.setType(UserTypeEnum.INTERNAL.getCode());
            if (!Strings.isEmpty(o.getName())) {
                user.setName(o.getName());
            }
            if (!Strings.isEmpty(o.getEmail())) {
                if (!StringUtil.checkEmail(o.getEmail())) {
                    throw new BusinessException(I18nError.USER_EMAIL_FORMAT_ERROR);
                }
                // The email must be unique among internal users of the caller's tenant. An
                // internal user in another tenant with the same email does not block it.
                UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).email(o.getEmail()).build();
                User userExist = this.userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
                if (null != userExist) {
                    throw new BusinessException(I18nError.USER_EMAIL_EXIST_ERROR);
                }

                user.setEmail(o.getEmail());

            }
            user.setCellphonePrefix(o.getCellphonePrefix());
            if (!Strings.isEmpty(o.getTelephone())) {
                if (!StringUtil.isInt(o.getTelephone())) {
                    throw new BusinessException(I18nError.USER_TELEPHONE_FORMAT_ERROR);
                }
                // Telephone uniqueness follows the same rule: among internal users of this tenant
                // only, after StringUtil.isInt has accepted the format.
                UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).telephone(o.getTelephone()).build();
                User userExist = this.userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
                if (null != userExist) {
                    throw new BusinessException(I18nError.USER_TELEPHONE_EXIST_ERROR);
                }
                user.setTelephone(o.getTelephone());
            }
            //判断当前用户是否存在
            User existed = userCrudService.findById(user.getId());
            //当前用户已经存在, 则抛出异常
            if (existed != null && userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), existed.getSid())) {
                // Raised only when the composed id already exists and is already a member of this
                // tenant.
                throw new BusinessException(I18nError.USER_ID_EXISTED, new Object[]{user.getId()});
            }
            // The user is re-read by its new sid so that later steps work with the stored entity,
            // including its generated sid.
            long userSid = this.userCrudService.create(user);
            user = this.userCrudService.findBySid(userSid);
            // The membership is created only if absent. dueDate is required, and a due date
            // already in the past creates the membership disabled.
            if (!this.userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), userSid)) {
                //5.添加到当前租户
                UserInTenant userInTenant = new UserInTenant();
                userInTenant.setTenantSid(authoredUser.getTenantSid());
                userInTenant.setUserSid(userSid);
                userInTenant.setDueDate(o.getDueDate());
                if (o.getDueDate().isBefore(LocalDateTime.now())) {
                    userInTenant.setDisabled(true);
                }

                if (null != o.getUserType()) {
                    userInTenant.setUserType(o.getUserType());
                }

                this.userInTenantCrudService.create(userInTenant);
            }

            //6.初始化用户的数据
            Tenant tenant = this.tenantCrudService.findBySid(authoredUser.getTenantSid());
            // Authorization failures from initializing roles, orgs, apps and the third-party
            // binding are collected across all entries and returned together at the end.
            authorizationFailureApps.addAll(this.userInTenantOperationService.initializeUserData(tenant, user, o.getRole(), o.getOrg(), o.getApp(), o.getWechat(), o.getUserType()));

            //7.发邮件
            if (o.isSendEmail()) {
                // When requested, the account and password details are mailed. After this, the
                // user is linked to the employee or org, with a null userType treated as false.
                messageService.sendDevUserEnterpriseAccountPassword(new UserAccountPasswordVO(o, authoredUser));
            }
            //成员与单位/组织自动关联
            autoEOCService.userJoinTenant(o.getEmpId(), user, authoredUser.getTenantSid(), Optional.ofNullable(o.getUserType()).orElse(false), false);
        }

        //8.返回
        return StdData.ok(authorizationFailureApps);
    }

    /**
     * 开发商用户检查用户是否在开发商中
     *
     * @param id
     * @return
     */
    @PostMapping("/enterprise/check/userintenant")
    public StdData checkUserInTenant(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestParam String id) {
        // Uses the same "<tenantId>$<id>" composition as saveEnterpriseUser. A user that exists
        // but is not a member of the caller's tenant gives false.
        User user = this.userCrudService.findById(authoredUser.getTenantId() + "$" + id);
        return StdData.ok(user != null && userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid()));
    }

    /**
     * 开发商用户检查用户是否在开发商中
     *
     * @param authoredUser
     * @param requestParameterVO
     * @return
     */
    @PostMapping("/enterprise/check/userintenant/email")
    public StdData checkUserInTenantByEmail(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody RequestParameterVO requestParameterVO) {
        // An empty email gives false at once instead of an error.
        if (StringUtils.isEmpty(requestParameterVO.getEmail())) {
            return StdData.ok(false);
        }
        // Matches internal users of the caller's tenant by email. Any match gives true.
        UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).email(requestParameterVO.getEmail()).build();
        User user = this.userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
        return StdData.ok(user != null);
    }

    /**
     * 开发商用户检查用户是否在开发商中
     *
     * @param authoredUser
     * @param requestParameterVO
     * @return
     */
    @PostMapping("/enterprise/check/userintenant/telephone")
    public StdData checkUserInTenantByTelephone(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody RequestParameterVO requestParameterVO) {
        // Matches internal users of the caller's tenant by telephone.
        UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).telephone(requestParameterVO.getTelephone()).build();
        User user = this.userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
        return StdData.ok(user != null);
    }


    /**
     * 获取用户简单信息
     *
     * @param id
     * @return
     */
    @PostMapping("/contacts")
    public StdData getUserContacts(@RequestParam String id, @RequestParam(required = false) Integer type) {
        if (Strings.isEmpty(id)) {
            throw new IllegalArgumentException("用户Id不能为空");
        }
        // type is optional and passed as null when absent. The service decides how it narrows the
        // contact lookup.
        return StdData.ok(this.userQueryService.getUserContacts(id, type));
    }

    /**
     * 分页查询企业用户
     *
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    @GetMapping("/enterprise/query")
    public StdData findEnterpriseUsers(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                       @RequestParam(name = "orderBy", defaultValue = "") String orderBy,
                                       @RequestParam(name = "params", required = false) String params,
                                       @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // params is a serialized condition turned into a UserConditionVO by getSelf. Results are
        // limited to the caller's tenant and paged with the given defaults.
        PageSerializable<EnterpriseUserVO> result = this.userQueryService.getEnterpriseUsers(pageNum, pageSize, orderBy, UserConditionVO.getSelf(params), authoredUser.getTenantSid());
        return StdData.ok(result);
    }

    /**
     * 获取用户基本信息
     *
     * @param content
     * @return
     */
    @GetMapping("/info/without/servicecloud")
    public StdData getUserInfo(@RequestParam(name = "content") String content) {
        // content may be an id, email, telephone or third-party id. The service tries each and
        // returns the match.
        return StdData.ok(this.userQueryService.getUserByIdOrEmailOrTelOrWechat(content));
    }

    /**
     * 获取用户及其角色信息
     *
     * @param tenantId
     * @param content
     * @return
     */
    @GetMapping("/roles")
    public StdData getUserRoles(@RequestParam(name = "tenantId") String tenantId, @RequestParam(name = "content") String content) {
        // Only the caller's own tenant may be queried, compared without regard to case. Any other
        // tenant id is refused before the lookup.
        if (!tenantId.equalsIgnoreCase(UserUtils.getTenantId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        List<UserRolesVO> userRoles = this.userQueryService.getUserWithRoles(content, tenantId);
        return StdData.ok(userRoles);
    }

    /**
     * 用邮箱查询用户
     *
     * @param userConditionVO
     * @return
     */
    @PostMapping("/email")
    public StdData queryTenantByEmail(@RequestBody UserConditionVO userConditionVO) {
        // Problems are reported as StdData codes with HTTP 200: 20000 for an empty email, 21200
        // for an unknown user, 21201 for a user outside the requested tenant.
        if (StringUtils.isEmpty(userConditionVO.getEmail())) {
            return StdData.of(20000, "邮箱地址为空");
        }
        // Only type-0 users are searched, and the first match is used.
        User user = this.userRepository.findFirstByEmailAndType(userConditionVO.getEmail(), 0);
        if (user == null) {
            return StdData.of(21200, String.format("邮箱地址为%s的用户不存在", userConditionVO.getEmail()));
        }
        // The optional tenant filter is checked before the permission check. So a caller without
        // permission learns whether the user is in that tenant before being refused.
        if (!StringUtils.isEmpty(userConditionVO.getTenantId()) && !this.userWholeMapper.existedInTenant(user.getSid(), userConditionVO.getTenantId())) {
            return StdData.of(21201, String.format("邮箱地址为%s的用户存在但不在租户%s下", userConditionVO.getEmail(), userConditionVO.getTenantId()));
        }
        // The caller's tenant must contain the user. Otherwise the calling system needs Sys
        // permission on the request path.
        boolean flag = this.userInTenantCrudService.existsByUnionKey(UserUtils.getTenantSid(), user.getSid());
        if (!flag && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }


        // Only id and name are returned, whatever other fields the user record holds.
        UserInfo userInfo = new UserInfo();
        userInfo.setId(user.getId());
        userInfo.setName(user.getName());
        return StdData.ok(userInfo);
    }

    /**
     * 用手机号查询用户
     *
     * @param userConditionVO
     * @return
     */
    @PostMapping("/telephone")
    public StdData queryTenantByTelephone(@RequestBody UserConditionVO userConditionVO) {
        if (StringUtils.isEmpty(userConditionVO.getTelephone())) {
            return StdData.of(20000, "手机号码为空");
        }
        // Same codes as the email lookup. Here the permission check comes before the optional
        // tenant filter, so a refused caller learns nothing about tenant membership.
        User user = this.userRepository.findFirstByTelephoneAndType(userConditionVO.getTelephone(), 0);
        if (user == null) {
            return StdData.of(21200, String.format("手机号码为%s的用户不存在", userConditionVO.getTelephone()));
        }

        boolean flag = this.userInTenantCrudService.existsByUnionKey(UserUtils.getTenantSid(), user.getSid());
        if (!flag && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        if (!StringUtils.isEmpty(userConditionVO.getTenantId()) && !this.userWholeMapper.existedInTenant(user.getSid(), userConditionVO.getTenantId())) {
            return StdData.of(21201, String.format("手机号码为%s的用户存在但不在租户%s下", userConditionVO.getTelephone(), userConditionVO.getTenantId()));
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setId(user.getId());
        userInfo.setName(user.getName());
        return StdData.ok(userInfo);
    }

    /**
     * 用户根据租户信息查询详细信息
     *
     * @param addUsersToTenantVOs
     * @return
     */
    @PostMapping("/auth/user/detail")
    public StdData queryUserDetails(@RequestBody List<AddUsersToTenantVO> addUsersToTenantVOs) {
        // Duplicates are removed, so several users from the same tenant count as one tenant in the
        // rule below.
        List<String> tenantIds = addUsersToTenantVOs.stream().map(AddUsersToTenantVO::getTenantId).distinct().collect(Collectors.toList());
        // lacksPermission is true only when both checks fail: the TenantSys check keyed by
        // "<tenantId>-<sysId>" and the Sys check on the request path. The second check runs only
        // when the first fails.
        boolean lacksPermission = !authValidateService.checkAccessPermission(TargetType.TenantSys.name()
                , "POST", "/api/iam/v2/user/auth/user/detail", String.format("%s-%s", UserUtils.getTenantId(), UserUtils.getSysId())) && !authValidateService.checkAccessPermission(TargetType.Sys.name()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId());
        // A request that names exactly the caller's tenant needs no permission. For example,
        // tenant ids ["t1"] with caller tenant t1 pass, while ["t1","t2"] or another tenant need
        // one of the permissions. An empty list contains no tenant, so it needs permission too.
        if ((tenantIds.size() <= 1 && tenantIds.contains(UserUtils.getTenantId())) || !lacksPermission) {
            List<UserDataVO> userDataVOS = this.userQueryService.getUserDetailWithRolesInTenant(addUsersToTenantVOs);
            return StdData.ok(userDataVOS);
        }
        throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);


    }

    /**
     * 用户注销
     *
     * @param request 注销账号的用户id
     * @return
     */
    @PostMapping("/del")
    public StdData<?> userDeregister(@RequestBody @Valid UserDeregisterRequest request,
                                     @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //白名单过滤
        List<String> userIdList = whiteListService.getWhiteList("USER_LOGOUT_WHITE_LIST");
        // Only operators whose user id is on the USER_LOGOUT_WHITE_LIST may deregister others. An
        // empty or missing list refuses everyone.
        if (!CollectionUtils.isEmpty(userIdList) && userIdList.contains(authoredUser.getUserId())) {
            // Arguments are the target user id, the operator's id and the remark, in that order.
            this.userService.deleteUser(request.getUserId(), authoredUser.getUserId(), request.getRemark());
            return StdData.ok().build();
        } else {
            throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, new Object[]{authoredUser.getUserId()});
        }
    }


    /**
     * 用户注销（地网的api）
     *
     * @param request
     * @return
     */
    @PostMapping("/ground/del")
    public StdData<?> userDeregister4Ground(@RequestBody @Valid UserDeregisterRequest request,
                                            @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Refused on cloud deployments. Elsewhere any authenticated caller may deregister the
        // given user.
        if (envProperties.isCloud()) {
            throw new BusinessException(I18nError.CLOUD_FORBIDDEN);
        }
        this.userService.deleteUser(request.getUserId(), authoredUser.getUserId(), request.getRemark());
        return StdData.ok().build();
    }

    /**
     * 当前用户自己注销
     *
     * @param input 注销验证
     * @return
     */
    @PostMapping("/current/del")
    public StdData<?> userDeregisterSelf(@RequestBody UserDeregisterSelfRequest input,
                                         @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The code must be a valid CANCEL_ACCOUNT-scene code for the given account before anything
        // is deleted.
        boolean correct = this.remoteEMCService.checkVerificationCode(input.getAccount(), CaptchaSceneEnum.CANCEL_ACCOUNT.getScene(), input.getVerificationCode());

        if (!correct) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }

        // The caller is both target and operator, with a fixed remark marking it as a
        // self-initiated deregistration.
        this.userService.deleteUser(authoredUser.getUserId(), authoredUser.getUserId(), "用户主动注销");
        return StdData.ok().build();
    }


    /**
     * 注销记录查询
     *
     * @param page 分页参数
     * @return
     */
    @GetMapping("/deregister/record/search")
    public StdData<?> pageUserDeregisterRecord(Page page) {
        // Paging comes from query parameters, and orderBy is passed unchanged.
        PageSerializable<UserDeregisterRecordVO> result = this.userDeregisterRecordService.pageUserLogoutRecord(page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return StdData.ok(result);
    }

    /**
     * 删除用户
     *
     * @param body request参数
     * @return api返回200成功，非200失败
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/remove")
    public ResponseEntity<?> removeUser(@RequestBody RequestParameterVO body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        long userSid = body.getSid();
        // A sid of 0 is resolved from the id.
        if (userSid == 0) {
            userSid = this.userCrudService.getSidById(body.getId());
        }
        String userId = body.getId();
        // When only a sid was sent, the id is looked up because the remote authorization cleanup
        // below works by user id. It stays null if the user is not found.
        if (Strings.isEmpty(userId)) {
            User user = this.userCrudService.findBySid(userSid);
            userId = user == null ? null : user.getId();
        }
        // Removing yourself needs no permission. Removing anyone else needs Sys permission on the
        // request path or Tenant permission for the caller's tenant.
        if (authoredUser.getSid() != userSid && !authValidateService.checkAccessPermission(TargetType.Sys.toString()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())
                && !authValidateService.checkAccessPermission(TargetType.Tenant.toString()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getTenantId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }

        //用户为租户的拥有者时不能删除，需要删除租户后才能删除用户
        List<Tenant> tenants = this.tenantCrudService.queryTenantByOwnerUserSid(userSid);
        // A user who owns any tenant cannot be removed. The error lists the owned tenant ids
        // joined by commas, together with body.id.
        if (null != tenants && tenants.size() > 0) {
            throw new BusinessException(I18nError.TENANT_DELETE_ERROR, new Object[]{body.getId(), String.join(",", tenants.stream().map(BaseEntityWithId::getId).collect(Collectors.toList()))});
        }

        logger.info("当前操作者：{}，正在删除用户user.sid={}, user.id={}", authoredUser.getUserId(), userSid, body.getId());
        // The user row is deleted only for a positive sid. After that, the policy relations are
        // removed, then the remote authorization records by user id, all within the transaction.
        if (userSid > 0)
            this.userCrudService.deleteById(userSid);

        //3.清除对于的关系
        this.policyCascadeDeleteService.deleteUser(userSid);
        //清空IAMAuthorizaiton的用户的授权信息
        this.cacService.batchDeleteUserAuthorization(userId);
        return new ResponseEntity<>(HttpStatus.OK);
    }


    /**
     * 获取当前登录人的详细信息
     *
     * @param authoredUser
     * @return
     */
    @GetMapping("/current")
    public ResponseEntity<?> getCurrent(
            @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser
            , @RequestParam(required = false, defaultValue = "false") Boolean withEmp
            , @RequestParam(required = false, defaultValue = "false") Boolean isvTenant) {
        // Fails only when both sid and user id are missing from the token.
        if (0 == authoredUser.getSid() && StringUtils.isEmpty(authoredUser.getUserId())) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }

        // withEmp is passed to the service, which decides whether to include employee information.
        UserInfo user = this.userService.getCurrentInfo(authoredUser, withEmp);

        UserInfoWithTenantInfoVO userInfoWithTenantInfoVO = new UserInfoWithTenantInfoVO(user);

        //补充用户的ISV租户id和名称
        if (isvTenant) {
            // With isvTenant=true, the tenant id and name fields are taken from the user's OAuth
            // ISV tenant, if one exists. Otherwise they keep whatever the constructor set.
            TenantRelationWithUserWithStatusVO tenantInfoVO = this.userInTenantQueryService.getOauthIsvTenantInfo(authoredUser.getSid(), authoredUser.getUserId(), authoredUser.getUserName());
            if (Objects.nonNull(tenantInfoVO)) {
                userInfoWithTenantInfoVO.setTenantId(tenantInfoVO.getId());
                userInfoWithTenantInfoVO.setTenantName(tenantInfoVO.getName());
            }
        }
        return ResponseEntity.ok(userInfoWithTenantInfoVO);
    }

    /**
     * 获取用户元数据
     *
     * @param body
     * @return
     */
    @PostMapping("/metadata/value")
    public StdData<?> getMetadata(@RequestBody MetadataInfoVO body) {
        //如果租户不存在，返回null
        Tenant tenant = this.tenantCrudService.findById(body.getTenantId());
        //如果用户不存在，返回null
        User user = this.userCrudService.findById(body.getUserId());

        UserMetadataVO metadataValue = null;
        // A missing tenant or user is not an error. The result is simply null, and no permission
        // check runs in that case.
        if (tenant != null && user != null) {

            // Reading metadata of a tenant other than the caller's, compared without regard to
            // case, needs Sys permission on the request path.
            if (!UserUtils.getTenantId().equalsIgnoreCase(body.getTenantId())
                    && !authValidateService.checkAccessPermission(TargetType.Sys.toString()
                    , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }

            metadataValue = this.metadataQueryService.getUserMetadataValue(tenant.getSid(), user.getSid(), body.getCatalogId(), body.getKey());
        }
        // Only the value of the metadata entry is returned, or null when nothing was found.
        return StdData.ok(metadataValue == null ? null : metadataValue.getValue());
    }

    @PostMapping("/current/join/tenant")
    public StdData bindCurrentUserWithTenant(@RequestBody UpdateTenantInfoVO updateTenantInfoVO, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The caller must have a sid, and customerId must be non-empty, before the binding.
        if (authoredUser.getSid() == 0) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }

        if (StringUtils.isEmpty(updateTenantInfoVO.getCustomerId())) {
            throw new BusinessException(I18nError.CUSTOM_ID_NOT_NULL);//客户ID不能为空
        }

        //1.根据customerId绑定当前用户与租户
        TenantVO tenant = this.userInTenantOperationService.bindingCurrentUserWithTenant(updateTenantInfoVO.getCustomerId(), authoredUser.getSid());
        // The response combines the caller's id and name with the bound tenant's id, comeFrom and
        // customerId as returned by the service.
        Map<String, Object> result = new HashMap<>();
        result.put("userId", authoredUser.getUserId());
        result.put("userName", authoredUser.getUserName());
        result.put("tenantId", tenant.getId());
        result.put("comeFrom", tenant.getComeFrom());
        result.put("customerId", tenant.getCustomerId());
        return StdData.ok(result);
    }

    @PostMapping("/add/join/current/tenant")
    public StdData addUserWithTenant(@RequestBody RegisterUserWithTenantVO registerUserWithTenantVO, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The caller must act within a tenant, and the new user is added to that tenant.
        if (authoredUser.getTenantSid() == 0) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }

        // Same hash handling as saveEnterpriseUser: a missing or undecryptable passwordHash goes
        // to the catch. Only callers with Sys permission on the path key
        // "/api/iam/v2/identity/user/add/join/current/tenant" go on with the plaintext password.
        try {
            if (ObjectUtils.isEmpty(registerUserWithTenantVO.getPasswordHash())) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
            try {
                String password = AES.decrypt(registerUserWithTenantVO.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
                registerUserWithTenantVO.setPassword(password);
            } catch (Exception ex) {
                throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR, ex.getMessage());
            }
        } catch (Exception e) {
            boolean checkAccessPermission = false;
            checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.name()
                    , "POST", "/api/iam/v2/identity/user/add/join/current/tenant", UserUtils.getSysId());
            if (!checkAccessPermission) {
                throw e;
            }
            logger.error("密码解析错误", e);
        }

        boolean checkSuperAdmin = false;
        // When getCloud() is non-zero, only a super administrator of the current tenant may add
        // users. With a value of 0, this check is skipped.
        if (0 != envProperties.getCloud()) {
            checkSuperAdmin = this.userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid());
            if (!checkSuperAdmin) {
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_OPERATE_ERROR);
            }
        }
        // Returns the sid of the user the service created or attached.
        Long userSid = this.userService.addUser(authoredUser.getTenantSid(), registerUserWithTenantVO);
        return StdData.ok(userSid);
    }

    /**
     * 将当前用户加入租户并授权
     *
     * @param registerTempUserVO
     * @param authoredUser
     * @param sys
     * @return
     */
    @PostMapping("/add/join/tenant")
    public StdData addUserInTenantWithAuth(@RequestBody RegisterTempUserVO registerTempUserVO, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute(value = "digi-middleware-auth-app-data") AuthoredSys sys) {

        // Adds the caller to a tenant. The tenant is found by sid or id through getTenant, and
        // apps on the SKIP_AUTH_APPS white list skip the app-id match below.
        Assert.hasText(authoredUser.getUserId(), "当前用户id不能为空");

        //获取租户信息
        Tenant tenant = this.getTenant(registerTempUserVO.getTenantSid(), registerTempUserVO.getTenantId());

        //白名单中的应用跳过应用校验
        boolean skip = whiteListService.getWhiteList("SKIP_AUTH_APPS").contains(sys.getId());

        //应用授权判断
        if (!skip && !StringUtils.isEmpty(registerTempUserVO.getAppId()) && !registerTempUserVO.getAppId().equals(sys.getId())) {
            // Without the white list, a requested appId must equal the calling system's id
            // exactly, case included, so one app cannot grant access to another.
            throw new BusinessException(I18nError.ERROR_1, new Object[]{sys.getId(), registerTempUserVO.getAppId()});
        }

        // A membership that already exists combined with tenantVisible=false clears the flag to
        // null, since members are hidden by default. This avoids a redundant visibility write.
        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenant.getSid(), UserUtils.getUserSid());
        if (userInTenant != null && Boolean.FALSE.equals(registerTempUserVO.getTenantVisible())) {
            //用户默认都是false
            registerTempUserVO.setTenantVisible(null);
        }
        // Runs the join and the grant for the caller's user id. The visibility change below is
        // applied only afterwards.
        this.userService.addUserInTenantWithAuth(tenant, authoredUser.getUserId(), registerTempUserVO);
        //用户成员单位层级自动关联
        if (Boolean.TRUE.equals(registerTempUserVO.getAutoEoc())) {
            // With autoEoc=TRUE, the caller is auto-linked to the tenant's org structure, passing
            // the user's own id as the employee id.
            User user = userCrudService.findBySid(authoredUser.getSid());
            autoEOCService.userJoinTenant(user.getId(), user, tenant.getSid(), false, false);
        }
        // Visibility is changed only when a value is still present after the clearing above.
        Optional.ofNullable(registerTempUserVO.getTenantVisible())
                .ifPresent(v -> this.userInTenantCrudService.changeTenantVisibility(tenant.getSid(), UserUtils.getUserSid(), v));
        // The payload is the HttpStatus.OK value itself, wrapped in StdData.
        return StdData.ok(HttpStatus.OK);
    }

    /**
     * 将指定用户加入租户并授权
     *
     * @param registerTempUserVO
     * @param authoredUser
     * @param sys
     * @return
     */
    @DapEncrypt(force = false)
    @DapSign(force = false)
    @PostMapping("/add/join/tenant/custom")
    public StdData addUserInTenantWithAuth(@RequestBody RegisterTempUserVO registerTempUserVO, @RequestAttribute(value = "digi-middleware-auth-app-data") AuthoredSys sys, @RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser) {
        // Adds a named user, rather than the caller, to a tenant. The request may arrive encrypted
        // and signed, but neither is required.
        Assert.hasText(registerTempUserVO.getUserId(), "用户id不能为空");

        //获取租户信息
        Tenant tenant = this.getTenant(registerTempUserVO.getTenantSid(), registerTempUserVO.getTenantId());

        // Tenants on WHITE_API_TENANTS accept this call from any system. For other tenants, an
        // operator with a sid must be logged in and be a member of the target tenant.
        if (!whiteListService.getWhiteList("WHITE_API_TENANTS").contains(tenant.getId())) {
            if (null == authoredUser || 0 == authoredUser.getSid()) {
                throw new BusinessException(I18nError.ERROR_2, new Object[]{tenant.getId()});
            }
            // Membership is checked for the operator, not for the user being added.
            boolean exists = this.userInTenantCrudService.existsByUnionKey(tenant.getSid(), authoredUser.getSid());
            if (!exists) {
                throw new BusinessException(I18nError.ERROR_3, new Object[]{authoredUser.getUserId(), registerTempUserVO.getUserId(), tenant.getId()});

            }
        }

        //应用授权判断
        if (!StringUtils.isEmpty(registerTempUserVO.getAppId()) && !registerTempUserVO.getAppId().equalsIgnoreCase(sys.getId())) {
            // Unlike the caller variant, the app id comparison here ignores case and there is no
            // skip white list.
            throw new BusinessException(I18nError.ERROR_1, new Object[]{sys.getId(), registerTempUserVO.getAppId()});
        }
        // The join is done for the user id from the body, and no visibility or auto-link steps
        // follow.
        this.userService.addUserInTenantWithAuth(tenant, registerTempUserVO.getUserId(), registerTempUserVO);
        return StdData.ok(HttpStatus.OK);
    }

    /**
     * A null or 0 sid falls back to the id. An empty id raises TENANT_ID_NOT_NULL, and either
     * lookup missing raises TENANT_NOT_EXISTED with the value that was used.
     */
    private Tenant getTenant(Long tenantSid, String tenantId) {
        Tenant tenant;
        if (null == tenantSid || 0L == tenantSid) {
            if (StringUtils.isEmpty(tenantId)) {
                throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
            }
            tenant = this.tenantCrudService.findById(tenantId);
            if (tenant == null) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{tenantId});
            }
        } else {
            tenant = this.tenantCrudService.findBySid(tenantSid);

            if (tenant == null) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{tenantSid});
            }
        }
        return tenant;
    }


    /**
     * 依据邮箱或手机注册个人租户
     *
     * @param userConditionVO
     * @return
     */
    @PostMapping("/individual/tenant/register")
    public StdData registerByEmail(@RequestBody UserConditionVO userConditionVO) {
        // Either email or telephone is required.
        if (StringUtils.isEmpty(userConditionVO.getEmail()) && StringUtils.isEmpty(userConditionVO.getTelephone())) {
            throw new BusinessException(I18nError.ERROR_4);
        }

        // Without an app id, the tenant is registered with no app grant and only a warning is
        // logged. With an app id, a strategy code becomes required.
        if (StringUtils.isEmpty(userConditionVO.getAppId())) {
            logger.warn(String.format("通过邮箱%s或手机%s注册个人租户的应用为空，将不进行应用授权", userConditionVO.getEmail(), userConditionVO.getTelephone()));
        } else {
            if (StringUtils.isEmpty(userConditionVO.getStrategyCode())) {
                throw new BusinessException(I18nError.ERROR_5, new Object[]{userConditionVO.getAppId()});
            }
        }

        // The service's result map is returned as is.
        Map tenant = this.tenantRegisterService.registerIndividualTenantWithAuth(userConditionVO);

        return StdData.ok(tenant);
    }

    /**
     * 通过用户id、邮箱或手机查询所在的租户
     *
     * @param userConditionVO
     * @return
     */
    @PostMapping("/email/tenants/auth")
    public StdData getTenantsByEmail(@RequestBody UserConditionVO userConditionVO) {
        // At least one of id, email or telephone must be present.
        if ((ObjectUtils.isEmpty(userConditionVO.getId()) && StringUtils.isEmpty(userConditionVO.getEmail()) && StringUtils.isEmpty(userConditionVO.getTelephone()))) {
            throw new BusinessException(I18nError.ERROR_6);
        }

        // The lookup returns the user's tenants together with their system authorization info.
        UserInTenantsWithSysAuthInfo tenants = this.userWholeService.getTenants(userConditionVO);

        return StdData.ok(tenants);
    }

    /**
     * 通过邮箱和手机给租户中的用户授权应用
     *
     * @param userConditionVO
     * @return
     */
    @PostMapping("/tenant/user/auth")
    public StdData authAppForTenant(@RequestBody UserConditionVO userConditionVO) {
        // Needs email or telephone, a tenant id and an app id, in that order of checks.
        if (StringUtils.isEmpty(userConditionVO.getEmail()) && StringUtils.isEmpty(userConditionVO.getTelephone())) {
            throw new BusinessException(I18nError.ERROR_4);
        }

        if (StringUtils.isEmpty(userConditionVO.getTenantId())) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }

        if (StringUtils.isEmpty(userConditionVO.getAppId())) {
            throw new BusinessException(I18nError.ERROR_5, new Object[]{userConditionVO.getEmail(), userConditionVO.getTelephone()});
        } else {
            // A strategy code is required unless tenantAuth is explicitly TRUE. A null tenantAuth
            // counts as false.
            if ((userConditionVO.getTenantAuth() == null || !userConditionVO.getTenantAuth()) && StringUtils.isEmpty(userConditionVO.getStrategyCode())) {
                throw new BusinessException(I18nError.ERROR_8, new Object[]{userConditionVO.getAppId()});
            }
        }

        // Any failure from the service propagates, and a normal return always reports true.
        this.tenantService.authApp(userConditionVO);

        return StdData.ok(true);
    }

    /**
     * 指定或重新转移租户的管理员
     *
     * @param reassignAdminVO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/tenant/reassign/admin")
    public StdData reassignAdmin(@RequestBody ReassignAdminVO reassignAdminVO) {
        // An empty or missing list of new admin user ids is refused with USER_NOT_EXIST.
        if (CollectionUtils.isEmpty(reassignAdminVO.getUserIds())) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        this.userService.reassignAdmin(reassignAdminVO);
        return StdData.ok(HttpStatus.OK);
    }


    /**
     * 查询所有租户下的用户及角色
     *
     * @param body
     * @return
     */
    @PostMapping("/info/in/tenants")
    public ResponseEntity<?> getUsersInTenants(@RequestBody UserInRoleInfoVO body) {
        // The tenant id list must be non-null. An empty list returns an empty array with only an
        // error log, and the mapper is not called.
        if (body.getTenantIds().isEmpty()) {
            logger.error("租户清单为空");
            return ResponseEntity.ok(new ArrayList<>());
        }
        // The whole request object is passed to the mapper along with the tenant ids, so other
        // filters in it apply as well.
        List<UserInfoVO> users = this.userMapper.queryUsersInTenants(body.getTenantIds(), body);
        //需要时过滤掉内部账号的用户
        if (body.getWithoutDrarenorUser() != null && body.getWithoutDrarenorUser()) {
            // With the flag set, users whose id or email ends with the fixed internal domain
            // suffix are removed. This suffix test is case-sensitive.
            users = users.stream().filter(u -> !u.getId().endsWith("@company.example") && (u.getEmail() == null || !u.getEmail().endsWith("@company.example"))).collect(Collectors.toList());
        }
        //过滤掉customerId为空或与用户id相同的用户
        users = users.stream().filter(u -> !StringUtils.isEmpty(u.getCustomerId()) && !u.getId().equals(u.getCustomerId())).collect(Collectors.toList());
        // Before this return, users whose customerId is empty or equals their own id were always
        // dropped. For example, a user with id "c1" and customerId "c1" is excluded.
        return ResponseEntity.ok(users);

    }


    /**
     * 更新开发者协议
     *
     * @param updateUserInfo
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/devagreement/update")
    public StdData<?> updateAgreeAgreement(@RequestBody UpdatePasswordByAccountVO updateUserInfo) {
        // The dev-agreement flag must be sent explicitly. The caller's sid comes from UserUtils.
        if (null == updateUserInfo.getDevAgreementSigned()) {
            throw new BusinessException(I18nError.USER_AGREE_AGREEMENT_EMPTY);
        }
        this.userBasicInfoUpdateService.updateDevAgreement(UserUtils.getUserSid(), updateUserInfo);
        return StdData.ok().build();
    }


    /**
     * 用户是否在租户中，且被授权了特定应用
     *
     * @param tenantId
     * @param appId
     * @param email
     * @return
     */
    @GetMapping("/check/user/tenant/auth")
    public ResponseEntity<?> checkUserInTenantWithAuth(@RequestParam("tenantId") String tenantId, @RequestParam("appId") String appId, @RequestParam("email") String email, @RequestParam(required = false, defaultValue = "0") Integer type) {

        // The email is checked against the tenant's membership and app grant, with the account
        // type defaulting to 0.
        return ResponseEntity.ok(StdData.ok(this.tenantService.checkUserAuth(tenantId, email, type, appId)));

    }

    /**
     * 用户邮箱查询
     *
     * @param dto
     * @return
     */
    @PostMapping("/email/sid")
    public ResponseEntity<?> queryUserEmailBySids(@RequestBody EMCQueryDTO dto) {
        // isById switches between looking up emails by user id and by user sid. Only the chosen
        // list is read.
        if (dto.isById()) {
            return ResponseEntity.ok(this.userService.queryEmailByIds(dto.getUserIds()));
        }
        List<EMCEmailContactDTO> result = this.userService.queryEmailBySids(dto.getUserSids());
        return ResponseEntity.ok(result);
    }

    /**
     * 当前用户的应用相关信息
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @GetMapping("/application/simple")
    public StdData<?> getUserApplicationSimple(UserApplicationRequest body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Any tenant in the request is replaced by the caller's tenant before the query, so
        // another tenant's apps cannot be read this way.
        TenantApplicationDTO dto = body.toCondition();
        dto.setTenantId(authoredUser.getTenantId());
        List<BaseVO> tenantApplications = this.userQueryService.getUserApplication(dto);
        return StdData.ok(tenantApplications);
    }

    /**
     * Lists the apps the caller can use in their tenant. A token without a tenant gets an empty
     * list instead of an error.
     */
    @GetMapping("/application")
    @RateLimiter(name = "/api/iam/v2/user/application")
    public ResponseEntity<?> getUserApplicationByUser(UserApplicationRequest body, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (StringUtils.isEmpty(authoredUser.getTenantId())) {
            return ResponseEntity.ok(Collections.emptyList());
        }
        // Both user and tenant are forced to the caller's values after the request is turned into
        // a condition.
        TenantApplicationDTO dto = body.toCondition();
        dto.setUserId(authoredUser.getUserId());
        dto.setTenantId(authoredUser.getTenantId());
        List<TenantApplication> tenantApplications = this.userQueryService.getTenantApplicationByUser(dto);
        return ResponseEntity.ok(tenantApplications);
    }

    /**
     * Lists the tenant's SERVICE-category items without platform entries. params is an optional
     * serialized condition parsed by getSelf.
     */
    @GetMapping("/service")
    public ResponseEntity<?> getUserServiceByUser(@RequestParam(name = "params", required = false) String params
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (StringUtils.isEmpty(authoredUser.getTenantId())) {
            return ResponseEntity.ok(Collections.emptyList());
        }
        TenantApplicationDTO dto = TenantApplicationDTO.getSelf(params);
        dto.setTenantId(authoredUser.getTenantId());
        dto.setCategoryId(GoodsCategoryEnum.SERVICE.id());
        dto.setIncludePlatForm(Boolean.FALSE);
        List<TenantApplication> tenantApplications = this.tenantQueryService.getTenantApplicationByTenant(dto);
        return new ResponseEntity<>(tenantApplications, HttpStatus.OK);
    }

    /**
     * Same as /service, but limited to the PACKAGE category.
     */
    @GetMapping("/package")
    public ResponseEntity<?> getUserPackageByUser(@RequestParam(name = "params", required = false) String params
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (StringUtils.isEmpty(authoredUser.getTenantId())) {
            return ResponseEntity.ok(Collections.emptyList());
        }
        TenantApplicationDTO dto = TenantApplicationDTO.getSelf(params);
        dto.setTenantId(authoredUser.getTenantId());
        dto.setCategoryId(GoodsCategoryEnum.PACKAGE.id());
        dto.setIncludePlatForm(Boolean.FALSE);
        List<TenantApplication> tenantApplications = this.tenantQueryService.getTenantApplicationByTenant(dto);
        return new ResponseEntity<>(tenantApplications, HttpStatus.OK);
    }

    /**
     * Same as /service, but limited to the COURSE category.
     */
    @GetMapping("/course")
    public ResponseEntity<?> getUserCourseByUser(@RequestParam(name = "params", required = false) String params
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (StringUtils.isEmpty(authoredUser.getTenantId())) {
            return ResponseEntity.ok(Collections.emptyList());
        }
        TenantApplicationDTO dto = TenantApplicationDTO.getSelf(params);
        dto.setTenantId(authoredUser.getTenantId());
        dto.setCategoryId(GoodsCategoryEnum.COURSE.id());
        dto.setIncludePlatForm(Boolean.FALSE);
        List<TenantApplication> tenantApplications = this.tenantQueryService.getTenantApplicationByTenant(dto);
        return new ResponseEntity<>(tenantApplications, HttpStatus.OK);
    }

    /**
     * 当前租户的应用相关信息概览
     *
     * @param showConsoleManagement
     * @param showConsolePolicy
     * @param filterBundle
     * @param filterResource
     * @param authoredUser
     * @return
     */
    @GetMapping("/tenant/application/summary")
    public StdData<?> getUserApplicationSummary(@RequestParam(required = false) Boolean showConsoleManagement
            , @RequestParam(required = false) Boolean showConsolePolicy
            , @RequestParam(required = false) Boolean filterBundle
            , @RequestParam(required = false) Boolean filterResource
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The summary is computed from the same filtered list, with flags set, that
        // /tenant/application returns.
        List<TenantApplication> tenantApplications = getTenantApp(authoredUser.getTenantId(), showConsoleManagement, showConsolePolicy, filterBundle, filterResource);

        return StdData.ok(getTenantAppSummary(tenantApplications));
    }

    /**
     * Each app lands in at most one bucket. Apps that are neither API nor resource count as apps,
     * resources count as resources, and API apps are not counted at all.
     */
    private TenantApplicationSummaryVO getTenantAppSummary(List<TenantApplication> tenantApplications) {
        TenantApplicationSummaryVO summaryVO = new TenantApplicationSummaryVO();
        for (TenantApplication app : tenantApplications) {
            // 应用
            if (!(GoodsCategoryEnum.isApi(app.getCategoryId()) || GoodsCategoryEnum.isResource(app.getCategoryId()))) {
                // For example, three plain apps, one active, one expiring in ten days and one
                // expired, give total 3, activated 1, willExpire 1, expired 1.
                summaryVO.setAppTotalCount(summaryVO.getAppTotalCount() + 1);
                // 已激活 (app.isAuthOpen() && (isExpired == false && willExpire == false))
                if (app.isAuthOpen() && !app.isExpired() && !app.isWillExpire()) {
                    summaryVO.setAppActivatedCount(summaryVO.getAppActivatedCount() + 1);
                }
                // 即将到期
                if (app.isWillExpire()) {
                    summaryVO.setAppWillExpireCount(summaryVO.getAppWillExpireCount() + 1);
                }
                // 已到期
                if (app.isExpired()) {
                    summaryVO.setAppExpiredCount(summaryVO.getAppExpiredCount() + 1);
                }
                // Skips the resource branch.
                continue;
            }
            // 资源包
            if (GoodsCategoryEnum.isResource(app.getCategoryId())) {
                // Resource packs follow the same pattern, with exhaustion in place of expiry. A
                // pack counts as activated only when it is open and neither exhausted nor about to
                // be.
                summaryVO.setResourceTotalCount(summaryVO.getResourceTotalCount() + 1);
                // 已激活 (app.isAuthOpen() && (isExhausted == false && willExhaust == false))
                if (app.isAuthOpen() && !app.isExhausted() && !app.isWillExhaust()) {
                    summaryVO.setResourceActivatedCount(summaryVO.getResourceActivatedCount() + 1);
                }
                // 即将用完
                if (app.isWillExhaust()) {
                    summaryVO.setResourceWillExhaustCount(summaryVO.getResourceWillExhaustCount() + 1);
                }
                // 已用完
                if (app.isExhausted()) {
                    summaryVO.setResourceExhaustedCount(summaryVO.getResourceExhaustedCount() + 1);
                }
            }
        }
        return summaryVO;
    }

    /**
     * Old form of the application list. It returns the filtered list, with flags set, directly
     * instead of the StdData summary.
     */
    @Deprecated
    @GetMapping("/tenant/application")
    @RateLimiter(name = "/api/iam/v2/user/tenant/application")
    public ResponseEntity<?> getUserApplicationByTenant(@RequestParam(required = false) Boolean showConsoleManagement
            , @RequestParam(required = false) Boolean showConsolePolicy
            , @RequestParam(required = false) Boolean filterBundle
            , @RequestParam(required = false) Boolean filterResource
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        List<TenantApplication> tenantApplications = getTenantApp(authoredUser.getTenantId(), showConsoleManagement, showConsolePolicy, filterBundle, filterResource);
        return ResponseEntity.ok(tenantApplications);
    }

    @GetMapping("/tenant/application/auth")
    public ResponseEntity<?> getUserApplicationByTenantAuth(@RequestParam(required = false) Boolean showConsolePolicy
            , @RequestParam(required = false) Boolean filterBundle
            , @RequestParam(required = false) Boolean filterResource
            , @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The console-management filter is not applied here (null), only the policy, bundle and
        // resource filters.
        List<TenantApplication> tenantApplications = getTenantApp(authoredUser.getTenantId(), null, showConsolePolicy, filterBundle, filterResource);

        // The list is copied into a DataPermissionFilterable list so the data-policy service can
        // narrow it by the caller's data permissions, using fixed identifiers.
        List<DataPermissionFilterable> filtered = new ArrayList<>(tenantApplications);
        //数据权限-应用授权
        filtered = this.dataPolicyService.getActionData(authoredUser.getTenantSid(), authoredUser.getSid(),
                filtered, "DrarenorCloud", "djc-cloud-management", "djc-mang-service");

        return ResponseEntity.ok(filtered);
    }

    /**
     * Shared by the summary, list and auth endpoints. It loads the tenant's apps and platform
     * entries, applies the optional filters, then sets the summary flags on what is left.
     */
    private List<TenantApplication> getTenantApp(String tenantId, Boolean showConsoleManagement
            , Boolean showConsolePolicy
            , Boolean filterBundle
            , Boolean filterResource) {
        // A blank tenant returns an empty list, so callers without a tenant get an empty result
        // rather than an error.
        if (StringUtils.isEmpty(tenantId)) {
            return Collections.emptyList();
        }
        TenantApplicationDTO tenantApplicationDTO = new TenantApplicationDTO(tenantId);
        // API invocation counts are requested so that the remaining-usage fields used by the
        // exhaustion checks are filled in.
        tenantApplicationDTO.setCountApiInvoke(true);
        List<TenantApplication> tenantApplications = this.tenantQueryService.getTenantApplicationAndPlatFormByTenant(tenantApplicationDTO);

        // A null filter keeps everything. A non-null filter keeps only apps whose flag equals it,
        // so an app whose flag is null is removed whenever the filter is set. removeIf needs the
        // service to return a mutable list.
        if (showConsoleManagement != null) {
            tenantApplications.removeIf(a -> !showConsoleManagement.equals(a.getShowConsoleManagement()));
        }
        if (showConsolePolicy != null) {
            tenantApplications.removeIf(a -> !showConsolePolicy.equals(a.getShowConsolePolicy()));
        }
        // Filtering bundles drops every app with a non-empty bundle code. Filtering resources
        // drops every resource-category app.
        if (Boolean.TRUE.equals(filterBundle)) {
            tenantApplications.removeIf(a -> StrUtils.isNotEmpty(a.getBundleCode()));
        }
        if (Boolean.TRUE.equals(filterResource)) {
            tenantApplications.removeIf(a -> GoodsCategoryEnum.isResource(a.getCategoryId()));
        }

        // Flags are set after filtering, so removed apps are never changed.
        setSummaryFieldsInfo(tenantApplications);

        return tenantApplications;
    }


    private void setSummaryFieldsInfo(List<TenantApplication> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // A single "now" is used for every app, so all expiry flags in one response use the same
        // reference time.
        LocalDateTime now = DateUtils.now();
        list.forEach(app -> {
            setWillExpire(app, now);
            setWillExhaust(app);
            setExhausted(app);
        });
    }

    private void setWillExpire(TenantApplication app, LocalDateTime now) {
        // Closed or already expired apps are never marked as about to expire, so expired and
        // willExpire are not both set by this code.
        if (!app.isAuthOpen() || app.isExpired()) {
            return;
        }

        LocalDateTime expired = DateUtils.getDateByStr(app.getExpiredTime());
        // About to expire means the expiry comes before now plus 30 days. For example, an expiry
        // 20 days ahead sets the flag, 40 days ahead does not. An unparsable or missing expiry
        // leaves the flag unset.
        if (expired != null && expired.isBefore(now.plusDays(30))) {
            app.setWillExpire(true);
        }
    }

    private void setWillExhaust(TenantApplication app) {
        // Only open apps that have an alert threshold can be marked as nearly used up.
        if (!app.isAuthOpen() || app.getAlertThreshold() == null) {
            return;
        }
        // For GB units, the remaining-capacity string is compared as a BigDecimal, otherwise the
        // integer remaining usage is used. The value must be strictly between 0 and the threshold.
        // For example, with threshold 100, a remainder of 50 sets the flag, while 0 or 100 do not.
        boolean willExhaust = isGbUnit(app)
                ? getRemainGb(app).filter(r -> r.compareTo(BigDecimal.ZERO) > 0 && r.compareTo(BigDecimal.valueOf(app.getAlertThreshold())) < 0).isPresent()
                : Optional.ofNullable(app.getRemainingUsage()).filter(r -> r > 0 && r < app.getAlertThreshold()).isPresent();
        if (willExhaust) {
            app.setWillExhaust(true);
        }
    }

    private void setExhausted(TenantApplication app) {
        // Unlike willExhaust, there is no open-state check. Any remainder of 0 or less marks the
        // app exhausted, and a missing or blank remainder leaves it unmarked.
        boolean exhausted = isGbUnit(app)
                ? getRemainGb(app).filter(r -> r.compareTo(BigDecimal.ZERO) <= 0).isPresent()
                : Optional.ofNullable(app.getRemainingUsage()).filter(r -> r <= 0).isPresent();
        if (exhausted) {
            app.setExhausted(true);
        }
    }

    /**
     * The unit match is exact and case-sensitive, so only "GB" takes the capacity-string path.
     */
    private boolean isGbUnit(TenantApplication app) {
        return "GB".equals(app.getCustomUnit());
    }

    /**
     * A null or blank capacity gives an empty Optional. Any other text goes to new BigDecimal,
     * which throws NumberFormatException on a non-numeric value.
     */
    private Optional<BigDecimal> getRemainGb(TenantApplication app) {
        return Optional.ofNullable(app.getRemainUsageCapacity())
                .filter(StringUtils::isNotBlank)
                .map(BigDecimal::new);
    }


    /**
     * Lists the tenants the caller has joined, with status.
     */
    @GetMapping("/find/tenant")
    public ResponseEntity<?> findTenant(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Sensitive tenant fields are left out by default, and only a calling system with Sys
        // permission on this GET path receives them.
        Boolean excludeSensitiveDate = true;
        boolean checkAccessPermission = authValidateService.checkAccessPermission(TargetType.Sys.toString()
                , "GET", "/api/iam/v2/user/find/tenant", UserUtils.getSysId());
        if (checkAccessPermission) {
            excludeSensitiveDate = false;
        }

        List<TenantRelationWithUserWithStatusVO> tenantRelationWithUserWithStatusVOS = this.userInTenantQueryService.queryUserJoinedTenant(authoredUser.getSid(), excludeSensitiveDate);

        return new ResponseEntity<>(tenantRelationWithUserWithStatusVOS, HttpStatus.OK);

    }

    /**
     * 根据用户的sid查询租户
     * 仅限地网使用
     *
     * @param userSid
     * @return
     */
    @GetMapping("/find/tenant/ground")
    public StdData<?> findUserTenant(@RequestParam Long userSid) {

        // Refused on cloud deployments. Elsewhere any user's tenants can be listed by sid, always
        // without sensitive fields.
        if (envProperties.isCloud()) {
            throw new BusinessException(I18nError.CLOUD_FORBIDDEN);
        }

        List<TenantRelationWithUserWithStatusVO> tenantRelationWithUserWithStatusVOS = this.userInTenantQueryService.queryUserJoinedTenant(userSid, true);
        return StdData.ok(tenantRelationWithUserWithStatusVOS);

    }

    /**
     * 根据加密的用户sid查询用户
     *
     * @param encryptUserVO
     * @return
     */
    @PostMapping("/find")
    public StdData<?> findUser(@RequestBody @Valid EncryptUserVO encryptUserVO) {
        long sid;
        try {
            // The sid arrives hex-encoded and AES-encrypted under the CAS key. Any decryption or
            // number-parsing failure is logged and reported as StdData code 500 with HTTP 200.
            sid = Long.parseLong(AES.decryptHex(encryptUserVO.getSid(), KeyConstant.CAS));
        } catch (Exception e) {
            logger.error("decrypt userSid failed, sid: {}", encryptUserVO.getSid(), e);
            return StdData.of(500, "用户sid无效");
        }
        // Only the fields of UserSimpleVO are returned, and a missing user also gives code 500.
        User user = this.userCrudService.findBySid(sid);
        if (user != null) {
            return StdData.ok(new UserSimpleVO(user));
        }
        return StdData.of(500, "用户不存在");
    }

    @PostMapping("/info/page")
    public StdData<?> getUserInfo(@RequestBody @Valid UserQueryPageVO vo) {
        return StdData.ok(this.userQueryService.getUserInfoPage(vo));
    }

    /**
     * Reads the login-failure counter that the cache holds for a user id.
     */
    @PostMapping("/login/failure")
    public StdData getUserErrorCount(@RequestBody LoginUser loginUser) {
        Assert.hasText(loginUser.getUserId(), "userId is null");
        // The key is "iam:failure:login:" followed by the lowercased user id, so "Bob" and "bob"
        // share one counter.
        LoginFailureInfo loginFailureInfo = RedisUtils.get(String.format("%s%s", "iam:failure:login:", loginUser.getUserId().toLowerCase()), LoginFailureInfo.class);

        // No cached entry means no recent failures, and a count of 0 is returned instead of null.
        if (null == loginFailureInfo) {
            loginFailureInfo = new LoginFailureInfo();
            loginFailureInfo.setCount(0);
        }
        return StdData.ok(loginFailureInfo);
    }

    /**
     * Pages the users of the listed tenants who are authorized for an app.
     */
    @PostMapping("/tenant/auth/users")
    public StdData getAuthUsers(@RequestBody TenantAppDTO tenantAppDTO) {
        if (ObjectUtils.isEmpty(tenantAppDTO.getAppId())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, new Object[]{"appId"});
        }
        // Default paging is page 0 with size 10 when either value is missing.
        if (ObjectUtils.isEmpty(tenantAppDTO.getPageNum())) {
            tenantAppDTO.setPageNum(0);
        }
        if (ObjectUtils.isEmpty(tenantAppDTO.getPageSize())) {
            tenantAppDTO.setPageSize(10);
        }
        // The caller's tenant is always added to the requested tenant list. This requires
        // getTenantIds to return a non-null, mutable list.
        tenantAppDTO.getTenantIds().add(UserUtils.getTenantId());
        PageSerializable<UserSimpleVO> users = this.userQueryService.getAuthUsers(tenantAppDTO);
        return StdData.ok(users);
    }

    /**
     * Issues one short-lived temporary token per requested user and returns them. An empty or
     * missing list returns an empty StdData.
     */
    @PostMapping("/tempToken/list")
    public StdData<?> getUserTokenList(@RequestBody BatchQueryTempUserTokenVO batchQueryVO) {
        if (CollectionUtils.isEmpty(batchQueryVO.getUserList())) {
            return StdData.ok().build();
        }
        List<UserTempTokenVO> result = new ArrayList<>();
        batchQueryVO.getUserList().forEach(e -> {
            UserTempTokenCacheVO cacheVO = new UserTempTokenCacheVO();
            // The cached value is "<userId>_<tenantId>_<appId>". String.join writes a null part as
            // the text "null".
            cacheVO.setValue(String.join("_", e.getUserId(), e.getTenantId(), e.getAppId()));
            cacheVO.setCreateTime(System.currentTimeMillis());
            // Each token is a fresh random UUID in lowercase, and it only forms the cache key.
            String tempToken = UUID.randomUUID().toString().toLowerCase();
            String tempTokenKey = String.format("iam:temp:token:%s", tempToken);
            // The entry lives for tempTokenExpire minutes, after which the cache drops it and the
            // token stops resolving.
            RedisUtils.set(tempTokenKey, cacheVO, Duration.ofMinutes(this.envProperties.getTempTokenExpire()));
            // Clients receive PwdUtils.encodeHex of the UUID under TEMP_TOKEN_SECRET, never the
            // raw UUID that forms the cache key.
            result.add(new UserTempTokenVO(e.getUserId(), PwdUtils.encodeHex(tempToken, KeyConstant.TEMP_TOKEN_SECRET)));
        });

        return StdData.ok(result);
    }

    /**
     * Looks users up by sid and id within the caller's tenant, capped per list.
     */
    @PostMapping("/sids")
    public StdData getUserList(@RequestBody QueryUserAllInfoVO userAllInfoVO) {
        // When both lists are empty or missing, an empty StdData is returned without querying.
        if (CollectionUtils.isEmpty(userAllInfoVO.getUserSids()) && CollectionUtils.isEmpty(userAllInfoVO.getUserIds())) {
            return StdData.ok().build();
        }
        // Each list may hold at most 500 entries. For example, 501 ids fail even with no sids.
        // Both lists must be non-null once either has entries.
        if (userAllInfoVO.getUserSids().size() > 500 || userAllInfoVO.getUserIds().size() > 500) {
            throw new BusinessException(I18nError.IAM_QUERY_SIZE_MAX_ERROR);
        }

        // Scoped by the caller's tenant sid from UserUtils, with both id and sid lists passed
        // together.
        List<UserInfo> users = this.userMapper.findByIds(UserUtils.getTenantSid(), userAllInfoVO.getUserIds(), userAllInfoVO.getUserSids());
        return StdData.ok(users);
    }

    /**
     * 根据用户id查询用户及其个人租户，用户不存在时返回空结果
     *
     * @param userId
     * @return
     */
    @GetMapping("/id/from")
    public StdData<?> checkSourceId(@RequestParam String userId) {
        // An unknown user id gives an empty map, not an error.
        User user = this.userRepository.findById(userId);
        HashMap<String, Object> result = new HashMap<>();
        //用户个人租户
        if (user != null) {
            result.put("user", new UserSimpleVO(user));
            // The individual tenant is looked up with the INDIVIDUAL_TENANT type and added only
            // when it exists.
            Tenant individualTenant = tenantCrudService.findIndividualTenant(user.getSid(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
            if (individualTenant != null) {
                result.put("individualTenant", new TenantSimpleVO(individualTenant));
            }
        }
        return StdData.ok(result);
    }

    /**
     * 按条件筛选用户id
     *
     * @param conditionVO
     * @return
     */
    @PostMapping("/infos/check")
    public StdData<?> queryUserInfos(@RequestBody UserConditionVO conditionVO) {
        // Filters the given user ids by the condition in the mapper. An empty or missing id list
        // gives an empty array without querying.
        if (!CollectionUtils.isEmpty(conditionVO.getUserIds())) {
            return StdData.ok(this.userMapper.filterUserIds(conditionVO));
        }
        return StdData.ok(Collections.emptyList());
    }


    /**
     * The request is turned into a tenant-app condition, and the service filters the listed user
     * ids by it.
     */
    @PostMapping("/condition")
    public StdData<List<UserSimpleVO>> getUsersByCondition(@RequestBody UsersByConditionRequest request) {
        return StdData.ok(this.userQueryService.getUsersByCondition(request.toTenantAppDTO(), request.getUserIds()));
    }


}
