/*
 * Implements the tenant-scoped user operations behind UserService as a Spring service that
 * delegates nearly all storage and remote work to injected CRUD services, mappers, repositories
 * and remote clients. Calls fall into groups: toggling a user's membership or superadmin role in a
 * tenant, registering or attaching users with roles, orgs and app authorizations, checking and
 * resetting passwords against a configurable lifetime, syncing AD users and OUs into local users,
 * memberships and the remote EOC service, and deregistering a user. Several methods read the
 * current tenant and user from UserUtils, so they need an authenticated request context. Most
 * writes first load the existing record and return or throw when it is absent.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ReassignAdminVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantSimpleDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.user.AddUserToTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.CheckPasswordVO;
import com.drarenor.dap.middleware.iam.domain.user.EMCEmailContactDTO;
import com.drarenor.dap.middleware.iam.domain.user.InternalUserUnfreezeVO;
import com.drarenor.dap.middleware.iam.domain.user.ModUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterTempUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserWithTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByIdVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantUpdateVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTypeVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserDeregisterRecord;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.InvitedUserHistoryMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserDeregisterRecordRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdOu;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdTenantInfoDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OrderListResult;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

import org.apache.logging.log4j.util.Strings;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Apart from the two static loggers, every field is an injected collaborator, so one instance is
 * shared by concurrent requests and by the background AD sync task.
 */
@Service
public class UserServiceImpl implements UserService {
    /**
     * Both loggers are bound to the same class category, and the methods below use either name.
     */
    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);
    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;

    @Autowired
    private UserV2Service userV2Service;

    @Autowired
    private OtherValidateService otherValidateService;

    @Autowired
    private UserInTenantOperationService userInTenantOperationService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private CacService cacService;

    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UserMapper userMapper;

    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private LoginFailureHandlingService loginFailureHandlingService;
    @Autowired
    private LdapService ldapService;

    /**
     * Only createUser encodes with this bean; updatePasswordForce and createAd store
     * DigestUtils.sha256 values in the same password field instead.
     */
    @Autowired
    private PasswordEncoder iamPasswordEncoder;

    @Autowired
    private TenantRelationWithUserService tenantRelationWithUserService;
    /**
     * Used by getAuthoredUser to log in as the tenant's integration account when AD sync is
     * started without a caller.
     */
    @Autowired
    @Qualifier("internalIdentityService")
    private IdentityService internalIdentityService;

    /**
     * Runs the delayed second AD pass that syncAdObject schedules after pushing OUs.
     */
    @Autowired
    private ThreadPoolTaskExecutor dapTaskExecutor;
    @Autowired
    private PolicyCascadeDeleteService policyCascadeDeleteService;
    @Autowired
    private UserDeregisterRecordRepository userDeregisterRecordRepository;
    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private CommonCacheService commonCacheService;
    @Autowired
    private UserInTenantMapper userInTenantMapper;

    @Autowired
    private TenantService tenantService;

    @Autowired
    private OmcService omcService;
    @Autowired
    private AutoEOCService autoEOCService;

    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;

    @Autowired
    private UserInOrgCrudService userInOrgCrudService;

    @Autowired
    private InvitedUserHistoryMapper invitedUserHistoryMapper;

    /**
     * Flips the membership row to disabled only when it is currently enabled, so a repeat call
     * makes no write and no change-log entry. A missing row for the (tenant, user) pair is a
     * business error. The user record itself and the user's other tenants are left untouched.
     */
    @Override
    public void disableUser(long tenantSid, long userSid) {
        this.otherValidateService.checkParam(tenantSid, userSid);

        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenantSid, userSid);
        if (userInTenant == null) {
            throw new BusinessException(I18nError.USER_NOT_IN_TENANT, userSid, tenantSid);
        }
        if (!userInTenant.isDisabled()) {
            UserInTenant oldUserInTenant = new UserInTenant();
            // The snapshot is taken before the setter so the change log can compare old and new
            // values; without the copy both arguments would be the same object and no change to
            // disabled would show.
            BeanUtils.copyProperties(userInTenant, oldUserInTenant);
            userInTenant.setDisabled(true);
            this.userInTenantCrudService.update(userInTenant);

            // The entry is keyed by the user sid as text and compares only the disabled property,
            // with sid passed in the first list.
            this.changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_DISABLE_UPDATE.getName(), oldUserInTenant, userInTenant, String.valueOf(oldUserInTenant.getUserSid()), Arrays.asList("sid"), Arrays.asList("disabled"));
        }
    }

    /**
     * Inverse of disableUser with the same shape: it writes and logs only when the row is
     * currently disabled, and fails when the user has no membership in the tenant.
     */
    @Override
    public void enableUser(long tenantSid, long userSid) {
        this.otherValidateService.checkParam(tenantSid, userSid);

        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenantSid, userSid);
        if (userInTenant == null) {
            throw new BusinessException(I18nError.USER_NOT_IN_TENANT, userSid, tenantSid);
        }
        if (userInTenant.isDisabled()) {
            UserInTenant oldUserInTenant = new UserInTenant();
            BeanUtils.copyProperties(userInTenant, oldUserInTenant);
            userInTenant.setDisabled(false);
            this.userInTenantCrudService.update(userInTenant);

            this.changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_ENABLE_UPDATE.getName(), oldUserInTenant, userInTenant, String.valueOf(userInTenant.getUserSid()), Arrays.asList("sid"), Arrays.asList("disabled"));
        }
    }

    /**
     * Grants the tenant's superadmin role by inserting an active association; the role must exist
     * under that fixed id. The lookup by tenant, user and role makes the call idempotent, so a
     * user who already holds the role gets no second row.
     */
    @Override
    public void updateUserInAdmin(long tenantSid, long userSid) {
        this.otherValidateService.checkParam(tenantSid, userSid);

        Role role = roleCrudService.findByTenantSidAndId(tenantSid, "superadmin");
        if (role == null) {
            throw new BusinessException("没有管理员角色");
        }

        Association association = new Association();
        association.setTenantSid(tenantSid);
        association.setRoleSid(role.getSid());
        association.setUserSid(userSid);
        association.setStatus(Boolean.TRUE);

        Association associationTemp = this.userInRoleCrudService.findByUnionKey(tenantSid, userSid, role.getSid());
        if (associationTemp == null) {
            this.userInRoleCrudService.create(association);
        }
    }

    /**
     * Removes the superadmin association if present; a user who never held it is a silent no-op,
     * but a tenant without the role still throws.
     */
    @Override
    public void updateUserCancelAdmin(long tenantSid, long userSid) {
        this.otherValidateService.checkParam(tenantSid, userSid);
        Role adminRole = roleCrudService.findByTenantSidAndId(tenantSid, "superadmin");
        if (adminRole == null) {
            throw new BusinessException("没有管理员角色");
        }
        Association associationTemp = this.userInRoleCrudService.findByUnionKey(tenantSid, userSid, adminRole.getSid());
        if (associationTemp != null) {
            this.userInRoleCrudService.deleteByUnionKey(tenantSid, userSid, adminRole.getSid());
        }
    }

    /**
     * tenantSid is only validated here; activation is a flag on the global user record, so it
     * takes effect in every tenant the user belongs to. An already active user causes no write.
     */
    @Override
    public void activateUser(long tenantSid, long userSid) {
        this.otherValidateService.checkParam(tenantSid, userSid);
        User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        if (!(user.isActivated())) {
            user.setActivated(true);
            this.userCrudService.update(user);
        }
    }

    /**
     * Replaces the user's roles in the tenant with the ids from the VO, then updates org
     * membership through the older service with scope "all". The role list is iterated directly,
     * so getRole() must not be null; the user and tenant lookups only guard existence and their
     * values are not used further.
     */
    @Override
    public void updateBasicInfo(long tenantSid, long userSid, UserBasicInfoVO updateBasicInfoVO) {
        this.otherValidateService.checkParam(tenantSid, userSid);
        if (updateBasicInfoVO == null) {
            throw new IllegalArgumentException("bossUpdateBasicInfoVO is null");
        }
        User user = userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }

        List<String> roleId = new ArrayList<>();
        for (QueryRoleResultVO queryRoleResultVO : updateBasicInfoVO.getRole()) {
            roleId.add(queryRoleResultVO.getId());
        }
        userInRoleService.updateUserInRoleByUser(tenantSid, userSid, roleId);

        userV2Service.updateUserInOrgByUser(tenantSid, userSid,"all", updateBasicInfoVO.getUserInOrg());
    }

    /**
     * Accepts an invitation: the history row is stamped with the current time and Agree status,
     * then a membership is created for the invited tenant. The user and tenant are fetched without
     * null checks and handed to checkInvitedParam before their sids are read, so that check runs
     * before any write.
     */
    @Override
    public void agreeTenantInvited(long userSid, long invitedHistorySid) {
        InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(invitedHistorySid);
        if (null == history) {
            throw new BusinessException(String.format("邀请记录【%s】不存在", invitedHistorySid));
        }
        User user = this.userCrudService.findBySid(userSid);

        Tenant tenant = this.tenantCrudService.findBySid(history.getTenantSid());
        this.otherValidateService.checkInvitedParam(history, userSid, user, tenant);

        history.setConfirmDate(LocalDateTime.now());
        history.setAcceptedstatus(IamConstants.AcceptedStatus.Agree.toString());

        this.invitedUserHistoryCrudService.update(history);

        this.userInTenantCrudService.createUserInTenant(tenant.getSid(), user.getSid(), false);
    }

    /**
     * Sets the membership's user type from a numeric code where 0 maps to false and any other
     * value, for example 2, maps to true, and copies the disable flag from the VO. The same flag,
     * negated, is then sent as the EOC employee status with the caller's token, after the local
     * membership has been written.
     */
    @Override
    public void updateUserType(UserTypeVO vo, AuthoredUser authoredUser) {
        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(vo.getTenantSid(), vo.getUserSid());
        if (userInTenant == null) {
            throw new BusinessException("用户" + vo.getUserSid() + "不在租户" + vo.getTenantSid() + "中");
        }
        if (vo.getUserType() == 0) {
            userInTenant.setUserType(false);
        } else {
            userInTenant.setUserType(true);
        }
        //和员工状态同步
        userInTenant.setDisabled(vo.getDisable());
        userInTenantCrudService.update(userInTenant);

        User user = userCrudService.findBySid(userInTenant.getUserSid());
        remoteEocService.changeEmpStatus(userInTenant.getTenantSid(), user.getId(), !vo.getDisable(), authoredUser.getToken());
    }

    /**
     * Registers a new user directly into a tenant inside one transaction. At least one of email or
     * telephone is required, and verifyRegisterBody checks only the ones supplied. The user row,
     * membership, optional mobilephone1 metadata and initial roles, orgs and apps are written in
     * that order, and the new user sid is returned.
     */
    @Override
    @Transactional
    public Long addUser(long tenantSid, RegisterUserWithTenantVO registerUserWithTenantVO) {
        if (ObjectUtils.isEmpty(registerUserWithTenantVO.getEmail()) && ObjectUtils.isEmpty(registerUserWithTenantVO.getTelephone())) {
            throw new BusinessException(I18nCode.EXCEL_IMPORT_USER_ERROR_EMPTY_TELEPHONE_EMAIL.getMessage());
        }

        // The encrypted password is decrypted with the KMS key constant. A BusinessException from
        // the format check is rethrown, while any other failure, such as bad ciphertext, is only
        // logged, and registration continues with whatever password the VO already carries.
        if (StringUtils.hasText(registerUserWithTenantVO.getPasswordHash())) {
            try {
                String password = AES.decrypt(registerUserWithTenantVO.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
                if(PasswordValidator.validatePassword(password)){
                    throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
                }
                registerUserWithTenantVO.setPassword(password);
            } catch (BusinessException e) {
                throw e;
            } catch (Exception e) {
                logger.error("密码解密异常: {}", e.getMessage());
            }
        }

        // hasLength counts whitespace as content, so a telephone of a single space still switches
        // on telephone validation.
        boolean checkEmail = StringUtils.hasLength(registerUserWithTenantVO.getEmail());
        boolean checkTelephone = StringUtils.hasLength(registerUserWithTenantVO.getTelephone());
        otherValidateService.verifyRegisterBody(registerUserWithTenantVO, false, checkTelephone, checkEmail);

        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        // The entity is built from the VO together with the cloud flag before the employee check,
        // because autoEOCService receives this object.
        User user = new User(registerUserWithTenantVO, this.envProperties.getCloud());
        // When an employee id is given, that employee must not already be mapped to a user id,
        // otherwise the error names the mapped user. The EOC join runs before
        // userCrudService.create, so it receives the user before its row exists.
        if (StringUtils.hasLength(registerUserWithTenantVO.getEmpId())) {
            EmpInfoVO empInfoVO = remoteEocService.getEmpByTenant(tenantSid, registerUserWithTenantVO.getEmpId());
            if (!Objects.isNull(empInfoVO) && !Objects.isNull(empInfoVO.getUser()) && StringUtils.hasLength(empInfoVO.getUser().getId())) {
                throw new BusinessException(I18nError.IAM_EMP_ALREADY_MAPPING_USER, empInfoVO.getUser().getName(), empInfoVO.getUser().getId());
            }
            autoEOCService.userJoinTenant(registerUserWithTenantVO.getEmpId(), user, tenantSid, registerUserWithTenantVO.getType(), false);
        }
        // add user to db
        long userSid = userCrudService.create(user);
        UserInTenant userInTenant = new UserInTenant();
        userInTenant.setUserSid(userSid);
        userInTenant.setUserType(registerUserWithTenantVO.getType());
        userInTenant.setTenantSid(tenantSid);
        userInTenantCrudService.create(userInTenant);

        //将电话更新到保留字段mobilephone1
        if (!StringUtils.isEmpty(registerUserWithTenantVO.getTelephone())) {
            UserMetadataVO userMetadataVO = new UserMetadataVO("contact", "mobilephone1", registerUserWithTenantVO.getTelephone(), 0L, userSid);
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        }

        // Empty strings fill the two middle parameters; the role, org and app lists and the user
        // type come straight from the request.
        userInTenantOperationService.initializeUserData(tenant, user, registerUserWithTenantVO.getRole(), registerUserWithTenantVO.getOrg(), registerUserWithTenantVO.getApp(), "", "", registerUserWithTenantVO.getType());
        return userSid;
    }

    /**
     * Attaches an existing user, found by id, to a tenant and grants optional access. A single
     * appId goes through addAuthorization with the configured CAC URI, a list of appIds through
     * batchUpdateAuthorization with an empty second list, and both may run in one call. A role is
     * assigned only when its id resolves to a positive sid and the user does not already hold it.
     */
    @Override
    public void addUserInTenantWithAuth(Tenant tenant, String userId, RegisterTempUserVO input) {
        String appId = input.getAppId();
        List<String> appIds = input.getAppIds();
        String roleId = input.getRoleId();
        User user = this.userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }

        //把用户加入到租户中
        this.userInTenantCrudService.createUserInTenant(tenant.getSid(), user.getSid(), false);

        //添加单个应用权限
        if (!StringUtils.isEmpty(appId)) {
            cacService.addAuthorization(this.envProperties.getCacUri(), tenant.getId(), appId, user.getId());
        }

        //批量更新应用权限
        if (!CollectionUtils.isEmpty(appIds)) {
            // The userId argument is passed rather than user.getId(); the two agree because the
            // user was looked up by that id.
            this.cacService.batchUpdateAuthorization(tenant.getId(), userId, appIds, new ArrayList<>());
        }

        if (StringUtils.hasLength(roleId)) {
            long roleSid = this.roleCrudService.getSidByTenantAndId(tenant.getSid(), roleId);
            // A sid of zero or less is taken as an unknown role and silently skips the assignment
            // instead of failing.
            if (roleSid > 0) {
                //把角色分配给该用户
                Association exist = this.userInRoleCrudService.findByUnionKey(tenant.getSid(), user.getSid(), roleSid);
                if (exist == null) {
                    this.userInRoleService.addUsersInRole(roleSid, Collections.singletonList(user.getSid()), tenant.getSid());
                }
            }
        }
    }

    /**
     * Moves the current tenant's superadmin role to the listed users. The ids are first narrowed
     * to users that exist in the current tenant, and an empty result is an error. Associations are
     * prepared only for users lacking the role, and the owner check runs before any write, so a
     * caller who is not the recorded owner gets an exception with nothing inserted.
     */
    @Override
    public void reassignAdmin(ReassignAdminVO reassignAdminVO) {
        long tenantSid = UserUtils.getTenantSid();
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, "superadmin");
        if (role == null) {
            throw new BusinessException("没有管理员角色");
        }
        List<UserDataVO> users = this.userMapper.getUserInTenantByIds(reassignAdminVO.getUserIds(), Collections.singletonList(tenant.getId()));
        if (users.isEmpty()) {
            throw new BusinessException(String.format("用户%s不存在或不在租户[%s]下,不能移转", Strings.join(reassignAdminVO.getUserIds(), ','), tenant.getId()));
        }
        ArrayList<Association> associations = new ArrayList<>();
        for (UserDataVO user : users) {
            Association association = new Association();
            association.setTenantSid(tenantSid);
            association.setRoleSid(role.getSid());
            association.setUserSid(user.getUserSid());
            association.setStatus(Boolean.TRUE);

            Association associationTemp = this.userInRoleCrudService.findByUnionKey(tenantSid, user.getUserSid(), role.getSid());
            if (associationTemp != null) {
                continue;
            }
            associations.add(association);
        }
        // Example: owner O calls with [A, B] where A already has superadmin; only B is inserted, O
        // loses superadmin, and ownership goes to users.get(0), whichever of A or B the mapper
        // returns first.
        User ownerUser = userCrudService.findBySid(tenant.getOwnerUserSid());
        if (ownerUser != null && ownerUser.getSid() != UserUtils.getUserSid()) {
            throw new BusinessException(String.format("当前用户%s非租户%s的创建者[%s],没有权限移转", UserUtils.getUserId(), tenant.getId(), ownerUser.getId()));
        }
        // Inserted before the owner branch, so the new admins exist before the former owner's role
        // is removed.
        this.userInRoleCrudService.insertAll(associations);

        // A dangling owner sid is logged and replaced by the first matched user, without removing
        // anyone's role.
        if (ownerUser == null) {
            log.error(String.format("租户%s的创建者[%s]不存在", tenant.getId(), tenant.getOwnerUserSid()));
            tenant.setOwnerUserSid(users.get(0).getUserSid());
            tenantCrudService.update(tenant);
        } else if (ownerUser.getSid() == UserUtils.getUserSid()) {
            this.userInRoleCrudService.deleteByUnionKey(tenantSid, ownerUser.getSid(), role.getSid());
            tenant.setOwnerUserSid(users.get(0).getUserSid());
            tenantCrudService.update(tenant);
            // When a fallback role id is given, the former owner receives that role; an unknown
            // role id throws after ownership has already been transferred and saved. The early
            // return when the role is already held only skips the insert.
            if (!StringUtils.isEmpty(reassignAdminVO.getRoleId())) {
                role = roleCrudService.findByTenantSidAndId(tenantSid, reassignAdminVO.getRoleId());
                if (role == null) {
                    throw new BusinessException(String.format("没有角色%s", reassignAdminVO.getRoleId()));
                }
                Association association = new Association();
                association.setTenantSid(tenantSid);
                association.setRoleSid(role.getSid());
                association.setUserSid(ownerUser.getSid());
                association.setStatus(Boolean.TRUE);
                Association associationTemp = this.userInRoleCrudService.findByUnionKey(tenantSid, ownerUser.getSid(), role.getSid());
                if (associationTemp != null) {
                    return;
                }
                userInRoleCrudService.create(association);
            }
        } else {
            log.error(String.format("当前用户%s非租户%s的创建者[%s],没有权限移转", UserUtils.getUserId(), tenant.getId(), ownerUser.getId()));
        }
    }


    /**
     * Marks the current user's password as changed and restarts its lifetime from now, which is
     * the date checkPasswordChange compares against; an unknown current user is ignored.
     */
    @Override
    public void renewPassword() {
        User user = this.userCrudService.findBySid(UserUtils.getUserSid());
        if (user != null) {
            user.setChanged(true);
            user.setPwDate(LocalDateTime.now());
            userCrudService.update(user);
        }
    }

    /**
     * AD accounts get a default result with no change required. Otherwise a password not marked
     * changed yields type "default", and one older than the lifetime yields "overdue" with the
     * span in the message. Example: with a six-month span, a password changed seven months ago is
     * overdue, one changed five months ago needs nothing.
     */
    @Override
    public CheckPasswordVO checkPasswordChange() {
        CheckPasswordVO result = new CheckPasswordVO();

        boolean requireChange = false;
        String message = "";
        String type = "";

        if (User.isADAccount(UserUtils.getUserId())) {
            return result;
        }
        User user = this.userCrudService.findBySid(UserUtils.getUserSid());
        int lifeSpan = this.fetchPasswordLifeSpan();
        // The default check takes precedence, so a never-changed password is reported as default
        // even when it is also past its lifetime.
        if (!user.isChanged()) {
            requireChange = true;
            type = "default";
            message = I18nCode.USER_PW_DEFAULT.getMessage();
        } else if (user.getPwDate().plusMonths(lifeSpan).isBefore(LocalDateTime.now())) {
            requireChange = true;
            type = "overdue";
            message = I18nUtils.getMessage(I18nCode.USER_PW_OVERDUE.getCode(), lifeSpan);
        }

        if (requireChange) {
            result.setChangeRequired(true);
            result.setPwChangeNotification(message);
            result.setPwChangeType(type);
        }
        return result;
    }

    /**
     * Resolves the user by sid first and falls back to the user id, so a sid with no row can still
     * resolve. Employee info is fetched only on request and then needs a non-zero tenant sid in
     * the token; otherwise a business exception is thrown before any remote call.
     */
    @Override
    public UserInfo getCurrentInfo(AuthoredUser authoredUser, boolean withEmp) {
        User user = this.userCrudService.findBySid(authoredUser.getSid());
        if (null == user) {
            user = userCrudService.findById(authoredUser.getUserId());
        }
        if (null == user) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, authoredUser.getUserId());
        }
        EmpInfoVO empInfoVO = null;
        if (withEmp) {
            if (0 == authoredUser.getTenantSid()) {
                throw new BusinessException("");
            }
            empInfoVO = this.remoteEocService.getEmpByTenantAndUserId(authoredUser.getTenantSid(), authoredUser.getUserId());
        }
        return new UserInfo(user, empInfoVO);
    }

    /**
     * Resolves the password lifetime in months: a positive value in the current tenant's
     * basic.passwordSpan metadata wins, otherwise the OM dictionary entry, otherwise six. Example:
     * a tenant value "3" gives 3, while "0", "-1", empty or "abc" fall through to the dictionary.
     */
    public int fetchPasswordLifeSpan() {
        int span = this.fetchPasswordLifeSpanByTenant();
        if (span > 0) {
            return span;
        }
        return this.fetchPasswordByOMConfig();
    }

    private int fetchPasswordLifeSpanByTenant() {
        // Any parse failure is logged and leaves 0, which fetchPasswordLifeSpan treats as unset.
        String span = this.tenantMetadataCrudService.getTenantMetadataValue(UserUtils.getTenantSid(), "basic", "passwordSpan");
        int result = 0;
        if (!StringUtils.isEmpty(span)) {
            try {
                result = Integer.parseInt(span);
            } catch (Exception e) {
                log.error("parse password span error", e);
            }
        }
        return result;
    }

    /**
     * Reads the first row for dictionary id and key pw_life; a missing row returns 6, and a
     * non-numeric value is caught with the preset 6 still in place because the assignment never
     * completes.
     */
    private int fetchPasswordByOMConfig() {
        int month = 6;
        try {
            DictDataDTO dictDataDTO = new DictDataDTO();
            dictDataDTO.setDictId("pw_life");
            dictDataDTO.setDictKey("pw_life");
            List<DictData> dictData = dictDataService.selectDictDataList(dictDataDTO);
            if (CollectionUtils.isEmpty(dictData)) {
                return month;
            }
            month = Integer.parseInt(dictData.get(0).getDictValue());
        } catch (Exception e) {
            log.error("fail to get password life span");
        }

        return month;
    }

    /**
     * Null or empty input returns a fresh mutable empty list without querying the mapper.
     */
    @Override
    public List<EMCEmailContactDTO> queryEmailBySids(List<Long> userSids) {
        if(CollectionUtils.isEmpty(userSids)) {
            return new ArrayList<>();
        }
        return this.userMapper.queryEmailBySids(userSids);
    }

    /**
     * Same empty-input short circuit as queryEmailBySids, keyed by user id instead of sid.
     */
    @Override
    public List<EMCEmailContactDTO> queryEmailByIds(List<String> userIds) {
        if(CollectionUtils.isEmpty(userIds)) {
            return new ArrayList<>();
        }
        return this.userMapper.queryEmailByIds(userIds);
    }

    /**
     * Resets a user's password without the old one. A non-zero sid selects the user, and only a
     * sid of 0 falls back to lookup by id. The owned tenants' internal accounts get the same hash
     * first, then the user is saved with changed set to false, so checkPasswordChange reports type
     * default on the user's next check.
     */
    @Override
    public void updatePasswordForce(UpdatePasswordByIdVO body) {
        User user;
        if (body.getSid() != 0) {
            user = this.userCrudService.findBySid(body.getSid());
        } else {
            user = this.userCrudService.findById(body.getId());
        }
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }

        // The plaintext is hashed here with SHA-256, not with iamPasswordEncoder.
        String newPasswordHash = DigestUtils.sha256(body.getNewPassword());

        this.updateInternalUserPassword(user.getSid(), newPasswordHash);

        //更新当前用户的密码
        user.setPassword(newPasswordHash);
        user.setChanged(false);
        this.userCrudService.update(user);
    }

    /**
     * For each tenant the user owns, copies the hash onto the accounts with ids
     * tenantId@integration and tenantId@superadmin, marking them changed so they are not flagged
     * as default passwords. Absent accounts are skipped, and a user owning no tenants changes
     * nothing.
     */
    private void updateInternalUserPassword(long userSid, String passwordHash) {
        List<Tenant> tenants = this.tenantCrudService.queryTenantByOwnerUserSid(userSid);
        for (Tenant tenant : tenants) {
            //更新integration密码
            User integrationUser = this.userCrudService.findById(tenant.getId() + "@integration");
            if (integrationUser != null) {
                integrationUser.setPassword(passwordHash);
                integrationUser.setChanged(true);
                this.userCrudService.update(integrationUser);
            }

            //更新superadmin密码
            User superadminUser = this.userCrudService.findById(tenant.getId() + "@superadmin");
            if (superadminUser != null) {
                superadminUser.setPassword(passwordHash);
                superadminUser.setChanged(true);
                this.userCrudService.update(superadminUser);
            }
        }
    }


    /**
     * Lifts a login-failure freeze on an enterprise account only when the tenant encoded in that
     * account id matches the caller's current tenant; a missing tenant or any mismatch is reported
     * as a permission error before unfreeze runs.
     */
    @Override
    public void unfreezeInternal(InternalUserUnfreezeVO dto) {
        Tenant tenant = tenantCrudService.findBySid(UserUtils.getTenantSid());
        if (tenant == null || !ObjectUtils.nullSafeEquals(tenant.getId(), User.getTenantIdOfEnterpriseUser(dto.getId()))) {
            throw new BusinessException(I18nError.APP_PERMISSION_ERROR);
        }
        this.loginFailureHandlingService.unfreeze(dto.getId());
    }

    /**
     * Binds a pending invitation to the registering user. Nothing happens for a null sid, a
     * missing row, a row already bound to a user, or a row whose used flag is not exactly FALSE,
     * null included. Setting used to TRUE means a history row is claimed at most once.
     */
    @Override
    public void updateInviteHistory(Long userSid, Long inviteSid) {
        Optional.ofNullable(inviteSid).ifPresent(historySid -> {
            InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(historySid);
            if (history != null && history.getUserSid() == -1 && Boolean.FALSE.equals(history.getUsed())) {
                history.setUserSid(userSid);
                history.setUsed(Boolean.TRUE);
                history.setMode("userId");
                invitedUserHistoryCrudService.update(history);
            }
        });
    }

    /**
     * Imports AD objects for a tenant only when all five connection fields are present; if any is
     * empty the call logs and returns. Users are synced on the calling thread first. Only with
     * syncOu set are OUs listed and pushed to EOC under a company id taken from the first OU,
     * after which a background pass pushes users to EOC again without touching local users.
     */
    @Override
    public void syncAdObject(Tenant tenant, TenantMetadataLdapVO vo, AuthoredUser authoredUser, boolean syncOu) {
        boolean isEmpty = ObjectUtils.isEmpty(vo.getUrl())
                || ObjectUtils.isEmpty(vo.getAdminAccount()) || ObjectUtils.isEmpty(vo.getAdminPassword())
                || ObjectUtils.isEmpty(vo.getBaseDn()) || ObjectUtils.isEmpty(vo.getUserLoginAttr());
        if (isEmpty) {
            logger.info("租户{}的AD域参数补全，退出 {} <<<---", tenant.getId(), vo);
            return;
        }

        // A null caller is replaced by a login as the tenant's integration account, whose token is
        // used for every EOC call below.
        authoredUser = getAuthoredUser(tenant, authoredUser);
        syncAdUser(tenant, vo, authoredUser, true, syncOu);
        if (!syncOu) {
            return;
        }
        List<AdOu> adOus = this.ldapService.listAdOu(vo.getUrl(), vo.getAdminAccount(),
                AES.decrypt(vo.getAdminPassword(), KeyConstant.WECHAT_UNION_ID), BooleanStrEnum.TRUE.getValue().equals(vo.getSslEnabled()), vo.getBaseDn(), vo);
        logger.info("同步租户{}的AD组织，size={}", tenant.getId(), adOus.size());
        if (!adOus.isEmpty()) {
            String companyId = StringUtil.getAdCompanyId(null, adOus.get(0));
            remoteEocService.syncAdOu(new AdTenantInfoDTO(companyId, null, adOus), authoredUser.getToken());
        }
        // The lambda needs an effectively final reference because authoredUser was reassigned
        // above.
        AuthoredUser finalAuthoredUser = authoredUser;
        this.dapTaskExecutor.execute(() -> syncAdUser(tenant, vo, finalAuthoredUser, false, true));
    }

    /**
     * Pages through AD users 500 at a time over one directory connection. With syncUser false the
     * thread first sleeps one minute; an interrupt ends the sleep early, restores the flag and the
     * sync continues. Each page is applied to local users when syncUser is set and pushed to EOC
     * when syncOu is set. Example: pages of 500, 500 and 230 users log a total of 1230.
     */
    public void syncAdUser(Tenant tenant, TenantMetadataLdapVO vo, AuthoredUser authoredUser, boolean syncUser, boolean syncOu) {
        if (!syncUser) {
            try {
                Thread.sleep(1000 * 60L);
            } catch (InterruptedException e) {
                logger.warn("Interrupted!", e);
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            }
        }
        String adminPassword = AES.decrypt(vo.getAdminPassword(), KeyConstant.WECHAT_UNION_ID);
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(vo.getSslEnabled());
        DirContext ctx = this.ldapService.connect(vo.getUrl(), vo.getAdminAccount(),
                adminPassword, ssl);
        // A one-element holder starting at null carries the paging cookie between calls; the loop
        // exits only once element 0 is null after a page, so listAdUserPage's effect on this list
        // decides how many pages are read.
        List<byte[]> cookieList = new ArrayList<>(1);
        cookieList.add(null);
        int total = 0;
        int pageSize = 500;
        String companyId = null;
        try {
            do {
                // The context from connect is cast to LdapContext, so connect must return one or
                // the cast fails and is wrapped below.
                List<AdUser> adUsers = ldapService.listAdUserPage((LdapContext) ctx, vo.getBaseDn(), vo, pageSize, cookieList);
                total += adUsers.size();
                if (!adUsers.isEmpty()) {
                    if (syncUser) {
                        logger.info("同步租户{}的AD用户，pageSize={}，size={}", tenant.getId(), pageSize, adUsers.size());
                        for (AdUser adUser : adUsers) {
                            syncAdUser(tenant, authoredUser, adUser);
                        }
                    }
                    if (syncOu) {
                        // The company id carries over between pages and is passed back to
                        // getAdCompanyId together with each page's first user.
                        companyId = StringUtil.getAdCompanyId(companyId, adUsers.get(0));
                        logger.info("同步租户{}的AD用户 -> EOC员工，pageSize={}，size={}", tenant.getId(), pageSize, adUsers.size());
                        remoteEocService.syncAdUser(new AdTenantInfoDTO(companyId, adUsers, null), authoredUser.getToken());
                    }
                }
            } while (cookieList.get(0) != null);
        } catch (Exception e) {
            // Any failure, checked or not, surfaces as BusinessException after the finally block
            // closes the context; errors from close itself are ignored.
            throw new BusinessException(e);
        } finally {
            try {
                if (ctx != null) {
                    ctx.close();
                }
            } catch (NamingException e) {

            }
        }

        logger.info("同步租户{}的AD用户，总量total={}", tenant.getId(), total);
    }

    /**
     * Maps one AD entry to a local user with id tenantId$adId, for example tenant t1 and AD id abc
     * give t1$abc. An AD-disabled entry with no local user is skipped entirely; otherwise the user
     * is created or updated, and a missing membership is added, disabled only when updateUser
     * reported a disabled entry without a membership. Existing memberships are not changed here.
     */
    private void syncAdUser(Tenant tenant, AuthoredUser authoredUser, AdUser adUser) {
        boolean disabled = false;
        String userId = String.format("%s$%s", tenant.getId(), adUser.getId());
        User user = userCrudService.findById(userId);
        if (user == null) {
            if (Boolean.TRUE.equals(adUser.getDisabled())) {
                logger.info("AD用户[{}]状态{}停用，跳过创建...", adUser.getId(), adUser.getUserAccountControl());
                return;
            }
            user = createUser(adUser, userId, tenant);
        } else {
            disabled = this.updateUser(tenant, authoredUser, adUser, user, disabled);
        }
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setUserSid(user.getSid());
            userInTenant.setTenantSid(tenant.getSid());
            userInTenant.setDisabled(disabled);
            userInTenantCrudService.create(userInTenant);
            logger.info("AD域用户[{}]加入租户成功...", userId);
        }
    }

    /**
     * Returns the passed-in flag unless the AD entry is disabled and no membership exists, in
     * which case it returns true. A disabled entry with an enabled membership is disabled through
     * the tenant relation service using the caller's tenant id and sid rather than the tenant
     * parameter. Profile fields are refreshed only for enabled entries, which also re-enable a
     * disabled membership.
     */
    private boolean updateUser(Tenant tenant, AuthoredUser authoredUser, AdUser adUser, User user, boolean disabled) {
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
        if (Boolean.TRUE.equals(adUser.getDisabled())) {
            if (userInTenant == null) {
                disabled = true;
            } else if (!userInTenant.isDisabled()) {
                this.tenantRelationWithUserService.disableTenantUser(user,
                        authoredUser.getTenantId(), authoredUser.getTenantSid(), authoredUser.getToken());
                logger.info("AD域用户[{}]禁用成功...", user.getId());
            }
        } else {
            this.updateUser(adUser, user);
            if (userInTenant != null && userInTenant.isDisabled()) {
                this.tenantRelationWithUserService.enableTenantUser(user, authoredUser);
                logger.info("AD域用户[{}]启用成功...", user.getId());
            }
        }
        return disabled;
    }

    /**
     * Copies name, display name, telephone, mail and the AD origin onto the user and writes once,
     * only if at least one of them differed, so an unchanged entry costs no update.
     */
    private void updateUser(AdUser adUser, User user) {
        boolean update = false;
        String name = adUser.getName();
        String telephone = adUser.getTelephoneNumber() != null ? adUser.getTelephoneNumber() : null;
        if (!Objects.equals(user.getName(), name)) {
            user.setName(name);
            update = true;
        }
        if (!Objects.equals(user.getNickname(), adUser.getDisplayName())) {
            user.setNickname(adUser.getDisplayName());
            update = true;
        }
        if (!Objects.equals(user.getTelephone(), telephone)) {
            user.setTelephone(telephone);
            update = true;
        }
        if (!Objects.equals(user.getEmail(), adUser.getMail())) {
            user.setEmail(adUser.getMail());
            update = true;
        }
        if (!(IdentityType.ad.name().equals(user.getComeFrom()))) {
            user.setComeFrom(IdentityType.ad.name());
            update = true;
        }
        if (update) {
            userCrudService.update(user);
            logger.info("AD域用户更新成功{}", adUser);
        }
    }

    /**
     * Builds an activated internal enterprise user from the AD entry, with an initial password
     * derived from the tenant id and encoded by iamPasswordEncoder. changed is true, so
     * checkPasswordChange does not report this password as default. The caller reads getSid() from
     * the returned object, so it must carry the sid after create.
     */
    @NotNull
    private User createUser(AdUser adUser, String userId, Tenant tenant) {
        User user;
        user = new User();
        user.setName(adUser.getName());
        user.setNickname(adUser.getDisplayName());
        user.setTelephone(adUser.getTelephoneNumber() != null ? adUser.getTelephoneNumber() : null);
        user.setPhone(adUser.getMobile());
        user.setEmail(adUser.getMail());
        user.setId(userId);
        user.setPassword(this.iamPasswordEncoder.encode(tenant.getId() + "88888888"));
        user.setActivated(true);
        user.setChanged(true);
        user.setComeFrom(IdentityType.ad.name());
        user.setType(UserTypeEnum.INTERNAL.getCode());
        user.setEnterprise(true);
        userCrudService.create(user);
        logger.info("AD域用户创建成功{}", adUser);
        return user;
    }

    /**
     * Returns the given caller unchanged; only a null caller triggers an internal-identity login
     * as the tenant's integration user with the configured password hash.
     */
    private AuthoredUser getAuthoredUser(Tenant tenant, AuthoredUser authoredUser) {
        if (authoredUser != null) {
            return authoredUser;
        }
        LoginUser loginUser = new LoginUser();
        loginUser.setTenantId(tenant.getId());
        loginUser.setUserId("integration");
        loginUser.setPasswordHash(this.envProperties.getIntegrationPasswordHash());
        loginUser.setIdentityType(IdentityType.internal);

        return this.internalIdentityService.login(loginUser);
    }

    /**
     * Applies only the fields present in the VO to an existing user; an unknown sid is a silent
     * no-op. userName needs any character while purpose needs non-whitespace, and remark is
     * written only together with disableUser, even when null. The copy taken first lets the change
     * log compare the six listed fields keyed by id.
     */
    @Override
    public void modUser(ModUserVO vo) {
        User user = userCrudService.findBySid(vo.getUserSid());
        Optional.ofNullable(user).ifPresent(existUser -> {
            User oldUser = new User();
            BeanUtils.copyProperties(existUser, oldUser);
            if (vo.getDoubleCheck() != null) {
                existUser.setDoubleCheck(vo.getDoubleCheck());
            }
            if (vo.getIdentityCodeAcceptType() != null) {
                existUser.setIdentityCodeAcceptType(vo.getIdentityCodeAcceptType());
            }
            if (StringUtils.hasLength(vo.getUserName())) {
                existUser.setName(vo.getUserName());
            }
            if (StringUtils.hasText(vo.getUserPurpose())) {
                existUser.setPurpose(vo.getUserPurpose());
            }
            //用户在企业内的禁用功能
            if (null != vo.getDisableUser()) {
                existUser.setDisabled(vo.getDisableUser());
                existUser.setRemark(vo.getRemark());
            }
            // user and existUser are the same object here, so this update writes the fields set
            // above.
            userCrudService.update(user);

            changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_UPDATE.getName(), oldUser, user, Arrays.asList("id"), Arrays.asList("name", "doubleCheck", "identityCodeAcceptType", "purpose", "disabled", "remark"));
        });
    }


    /**
     * Deregisters a user in one transaction, after checks that throw before any deletion. Example:
     * a user in an enabled enterprise tenant A is rejected naming A, while a user whose only
     * tenant is an individual one with no orders is removed from it and that tenant is deleted.
     * The record built first holds the user as JSON and is saved last.
     */
    @Override
    @Transactional
    public void deleteUser(String userId, String operatorId, String remark) {
        User user = userRepository.findById(userId);
        if (Objects.isNull(user)) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }
        UserDeregisterRecord userDeregisterRecord = new UserDeregisterRecord();
        userDeregisterRecord.setUserSid(user.getSid());
        userDeregisterRecord.setUserId(userId);
        userDeregisterRecord.setUserData(JsonUtils.objToJson(user));
        userDeregisterRecord.setRemark(remark);
        userDeregisterRecord.setOperatorId(operatorId);
        userDeregisterRecord.setOperateDate(LocalDateTime.now());

        List<UserInTenantVO> tenants = userInTenantMapper.listUserInTenant(new UserInTenantSimpleDTO(user.getSid(), null));

        // Memberships in invisible tenants are pulled out first so the checks below ignore them;
        // those tenants are exited later but not deleted.
        List<UserInTenantVO> invisibleTenantList = tenants.stream().filter(vo -> Boolean.FALSE.equals(vo.getTenantVisible())).collect(Collectors.toList());
        tenants.removeAll(invisibleTenantList);

        //检查该用户是否存在未禁用或者存在不为个人租户
        List<UserInTenantVO> tenantList = tenants.stream().filter(vo -> Boolean.FALSE.equals(vo.getDisabled()) && !TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue().equals(vo.getEnterpriseType()) && !Boolean.FALSE.equals(vo.getTenantVisible())).collect(Collectors.toList());
        if (!tenantList.isEmpty()) {
            throw new BusinessException(I18nError.IAM_USER_TENANT_EXISTED, userId, tenantList.stream().map(UserInTenantVO::getTenantId).collect(Collectors.joining(",")));
        }
        // A non-individual tenant where the membership is disabled still blocks deletion, under a
        // different error code.
        List<UserInTenantVO> disabledTenantList = tenants.stream().filter(vo -> Boolean.TRUE.equals(vo.getDisabled()) && !TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue().equals(vo.getEnterpriseType())).collect(Collectors.toList());
        if (!disabledTenantList.isEmpty()) {
            throw new BusinessException(I18nError.IAM_USER_TENANT_DISABLED_EXISTED, userId, disabledTenantList.stream().map(UserInTenantVO::getTenantId).collect(Collectors.joining(",")));
        }
        List<UserInTenantVO> individualTenantList = tenants.stream().filter(vo -> TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue().equals(vo.getEnterpriseType())).collect(Collectors.toList());
        // Order checks run only in the cloud environment; any individual tenant whose order list
        // reports a positive total blocks deletion.
        if (envProperties.isCloud()) {
            for (UserInTenantVO userInTenantVO : individualTenantList) {
                OrderListResult orderListResult = omcService.getOrdersByTenantId(userInTenantVO.getTenantId());
                if (orderListResult.getTotal() > 0) {
                    throw new BusinessException(I18nError.IAM_USER_TENANT_ORDER_UNPAID_EXISTED, userId, userInTenantVO.getTenantId());
                }
            }
        }

        if (!individualTenantList.isEmpty()) {
            String tenantIdList = individualTenantList.stream().map(UserInTenantVO::getTenantId).collect(Collectors.joining(","));
            logger.warn("用户[{}]存在个人租户[{}]，进行退出、删除...", userId, tenantIdList);
        }

        for (UserInTenantVO vo : invisibleTenantList) {
            Tenant tenant = tenantRepository.findById(vo.getTenantId());
            this.userInTenantOperationService.exitTenant(tenant.getSid(), user);
        }
        // Each individual tenant is exited and then deleted as a whole.
        for (UserInTenantVO vo : individualTenantList) {
            Tenant tenant = tenantRepository.findById(vo.getTenantId());
            this.userInTenantOperationService.exitTenant(tenant.getSid(), user);
            tenantService.delete(tenant);
        }

        // The cache is cleared before the user row is removed, followed by invitation histories,
        // policies and remote CAC authorizations.
        commonCacheService.deleteUserCacheBySid(user.getSid());
        userCrudService.deleteById(user.getSid());
        // 清除用户邀请租户的历史记录
        this.invitedUserHistoryCrudService.deleteInvitedUserHistoryByUserSid(user.getSid());
        policyCascadeDeleteService.deleteUser(user.getSid());

        this.cacService.batchDeleteUserAuthorization(userId);
        userDeregisterRecordRepository.save(userDeregisterRecord);
    }

    /**
     * Creates a local account on first sight of a login id ending in a fixed domain suffix,
     * compared case-insensitively; other ids and existing users are no-ops. The new user is an
     * activated normal user whose email equals the id, with a SHA-256 hash of a fixed string, a
     * fixed origin value distinct from IdentityType.ad and the agreement accepted, and is then
     * added to the tenant with a fixed id unless already a member.
     */
    @Override
    @Transactional
    public void createAd(String userId, String userName) {
        //是否是域账号
        boolean isAd = userId.toLowerCase().endsWith("@company.example");
        if (!isAd) {
            return;
        }
        User exist = userCrudService.findById(userId);
        if (exist != null) {
            // 已经创建用户
            return;
        }

        //创建用户
        User user = new User();
        user.setId(userId);
        user.setName(userName);
        user.setEmail(userId);
        user.setPassword(DigestUtils.sha256("default"));
        user.setActivated(true);
        user.setComeFrom("drarenor-ad");
        user.setType(UserTypeEnum.NORMAL.getCode());
        user.setChanged(true);
        user.setAgreeAgreement(true);// 同意agreement

        userCrudService.create(user);
        //加入租户
        Tenant tenant = tenantCrudService.findById("99990000");
        UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
        if (userInTenant == null) {
            userInTenantCrudService.create(new UserInTenant(user.getSid(), tenant.getSid()));
        }
    }

    /**
     * Adds an existing user to a tenant in one transaction, replaces its roles with the
     * comma-separated roleIds and its org links with orgIds, then records an invitation history
     * carrying the app id. Org ids are parsed without trimming, so "12,34" gives [12, 34] while
     * "12, 34" throws NumberFormatException and rolls the transaction back.
     */
    @Override
    @Transactional
    public void addUserInTenantWithAuth(Tenant tenant, String userId, AddUserToTenantVO input) {
        String appId = input.getAppId();
        User user = this.userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }

        //把用户加入到租户中
        this.userInTenantCrudService.createUserInTenant(tenant.getSid(), user.getSid(), false);

        // A null or empty roleIds skips the replacement, so existing roles stay as they are.
        if (Strings.isNotEmpty(input.getRoleIds())) {
            this.userInRoleService.updateUserInRoleByUser(tenant.getSid(), user.getSid(), Arrays.asList(input.getRoleIds().split(",")));
        }

        if (Strings.isNotEmpty(input.getOrgIds())) {
            String[] orgIdArr = input.getOrgIds().split(",");
            List<Long> orgIdList = new ArrayList<>();
            for (String orgId : orgIdArr) {
                orgIdList.add(Long.parseLong(orgId));
            }
            this.userInOrgUpdateService.updateUserInOrgByUser(tenant.getSid(), user.getSid(),"all", orgIdList);
        }

        InvitedUserHistory invitedUserHistory = buildInvitedUserHistory(tenant.getSid(), user.getSid(), appId);
        invitedUserHistoryCrudService.create(invitedUserHistory);
    }

    /**
     * Resets the role and org columns of existing invitation histories for this tenant and user;
     * both values come from buildInvitedUserHistory as JSON for an empty list, and its app part is
     * not used.
     */
    @Override
    public void updateDelegateHistory(long tenantSid, UserBasicInfoInTenantUpdateVO userBasicInfoVO) {

        User user = this.userCrudService.findById(userBasicInfoVO.getUser().getId());
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userBasicInfoVO.getUser().getId());
        }

        InvitedUserHistory invitedUserHistory = buildInvitedUserHistory(tenantSid, user.getSid(), "");

        invitedUserHistoryMapper.updateRoleAndOrgByTenantSidAndUserSid(invitedUserHistory.getRole(), invitedUserHistory.getOrg(), tenantSid, user.getSid());
    }


    /**
     * Role and org are always serialized empty lists, and app is always a one-element list whose
     * entry gets an id only when appId has length; an empty appId therefore still yields one entry
     * without an id.
     */
    private InvitedUserHistory buildInvitedUserHistory(long tenantSid, long userSid, String appId) {
        GeneralParametersVO appGeneralParametersVO = new GeneralParametersVO();
        if (StringUtils.hasLength(appId)) {
            appGeneralParametersVO.setId(appId);
        }
        return new InvitedUserHistory().generateHistoryTenantDelegateUser(tenantSid, userSid, JsonUtils.objToJson(new ArrayList<>()), JsonUtils.objToJson(new ArrayList<>()), JsonUtils.objToJson(Collections.singletonList(appGeneralParametersVO)));
    }

}
