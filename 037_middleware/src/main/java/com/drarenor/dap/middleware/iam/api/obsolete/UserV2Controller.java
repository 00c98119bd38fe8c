/*
 * Exposes HTTP endpoints for user accounts: registration by email, mobile phone or open id,
 * activation, enabling, profile and organization updates, tenant invitations and exit, and several
 * lookups. Each handler first validates the request body or the caller taken from a request
 * attribute. It then delegates to injected services or mappers and returns a 200 ResponseEntity,
 * with the query result as body where there is one. Validation failures raise
 * IllegalArgumentException, BusinessException or Spring Assert errors before any service call, and
 * handlers marked @Transactional roll back on any exception. Caller identity comes either from the
 * "digi-middleware-auth-user-data" request attribute or from the static UserUtils and
 * AppAuthContextHolder accessors.
 */
package com.drarenor.dap.middleware.iam.api.obsolete;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.ActivateUserVO;
import com.drarenor.dap.middleware.iam.domain.user.DisableUserVO;
import com.drarenor.dap.middleware.iam.domain.user.OrgInUserVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryParameterVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserBindingWeChatVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserWithOrgsVO;
import com.drarenor.dap.middleware.iam.domain.user.WeChatRegisterUserVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.RegisterService;
import com.drarenor.dap.middleware.iam.service.user.UpdatePasswordService;
import com.drarenor.dap.middleware.iam.service.user.UserBindingWeChatService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryForWeChatService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/user")
public class UserV2Controller {
    private static final Logger   logger = LoggerFactory.getLogger(UserV2Controller.class);

    /**
     * Read only by checkInsideEmail, where a cloud value of 0 switches the internal-domain check
     * on.
     */
    @Autowired
    private EnvProperties         envProperties;

    @Autowired
    private OrgQueryService       orgQueryService;

    @Autowired
    private OrgCrudService        orgCrudService;

    @Autowired
    private UserCrudService       userCrudService;

    @Autowired
    private TenantCrudService     tenantCrudService;

    @Autowired
    private RegisterService       registerService;

    @Autowired
    private UpdatePasswordService updatePasswordService;

    @Autowired
    private UserInOrgCrudService  userInOrgCrudService;

    /**
     * Queried directly by updateUserInOrgByUser, both to load the roles the user already holds in
     * the tenant and to resolve each requested role id.
     */
    @Autowired
    private UserInRoleMapper      userInRoleMapper;

    @Autowired
    private UserInTenantQueryService   userInTenantQueryService;

    @Autowired
    private UserInTenantOperationService userInTenantOperationService;

    @Autowired
    private UserQueryService      userQueryService;

    /**
     * Used after mobile-phone registration to log the new user in, producing the IamAuthoredUser
     * whose agreement flag is then logged remotely.
     */
    @Autowired
    private IdentityService      defaultIdentityService;

    @Autowired
    private UserQueryForWeChatService userQueryForWeChatService;

    @Autowired
    private UserBindingWeChatService userBindingWeChatService;

    @Autowired
    private UserV2Service        userV2Service;

    @Autowired
    private ServiceAuthorizationRecordService serviceAuthorizationRecordService;

    @Autowired
    private RemoteLMCService remoteLMCService;

    /**
     * Decides in enableUser whether a caller acting on another user holds POST access on the
     * current request path, at system or tenant scope.
     */
    @Autowired
    private AuthValidateService authValidateService;

    /**
     * 注册用户（邮箱）
     *
     * @param body
     * @return
     */
    @PostMapping("/register/email")
    public ResponseEntity<?> registerByEmail(@RequestBody RegisterUserVO body) {
        // Only a non-empty email is checked; a body without an email still reaches the decryption
        // and registration steps below.
        if (StringUtils.hasLength(body.getEmail())) {
            // 注册邮箱非法检测
            checkInsideEmail(body.getEmail());
        }
        //解密密码
        try {
            // The client may send the password encrypted in passwordHash; when present, its
            // AES-decrypted form replaces password. If decryption throws, the error is only logged
            // and registration continues with whatever password the body already held.
            if(StringUtils.hasText(body.getPasswordHash())) {
                String password = AES.decrypt(body.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
                body.setPassword(password);
            }
        } catch (Exception e) {
            logger.error("解析密码失败",e);
        }
        // Registers the user through an email activation link; the handler returns an empty 200
        // once the service returns.
        registerService.registerByEmailActivationLink(body);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 注册用户（手机号）
     *
     * @param body
     * @return
     */
    @PostMapping("/register/mobilephone")
    public ResponseEntity<?> registerByMobilePhone(@RequestBody RegisterUserVO body,
                                                   @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) Sys sys) {
        //解密密码
        try {
            // Same decryption step as in registerByEmail, and it must come first here because the
            // login below reads body.getPassword().
            if(StringUtils.hasText(body.getPasswordHash())) {
                String password = AES.decrypt(body.getPasswordHash(), KeyConstant.WECHAT_UNION_ID);
                body.setPassword(password);
            }
        } catch (Exception e) {
            logger.error("解析密码失败",e);
        }
        registerService.registerByTelephoneVerifyCode(body);
        // Logs in right after registration with the body's id and plain password; sys may be null
        // because the app attribute is optional.
        LoginUser loginUser = new LoginUser(body.getId(), sys, body.getPassword());
        loginUser.setGclid(body.getGclid());
        IamAuthoredUser user = defaultIdentityService.login(loginUser);
        // Records the user's agreement acceptance with the remote service, taking the system from
        // UserUtils rather than from the sys attribute. The login result is not returned; the
        // response is an empty 200.
        remoteLMCService.saveAgreeAgreementChangeLog(UserUtils.getAuthoredSys(),user,user.getAgreeAgreement());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 激活用户
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/activate")
    public ResponseEntity<?> activateUser(@RequestBody ActivateUserVO body) {
        // A sid of 0 counts as absent. All three checks run before the service call, so an
        // incomplete request changes nothing.
        if (body.getSid() == 0) {
            throw new IllegalArgumentException("用户Sid不能为空！");
        }
        if (Strings.isBlank(body.getActivateCode())) {
            throw new IllegalArgumentException("激活码不能为空！");
        }
        if (Strings.isBlank(body.getAccount())) {
            throw new IllegalArgumentException("邮箱账号不能为空！");
        }
        registerService.activateUser(body);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Re-requests activation for an email account. Assert.notNull and Assert.isTrue throw
     * IllegalArgumentException, so a null account fails before the format check, and a malformed
     * address fails before the service call.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/apply/activate")
    public ResponseEntity<?> applyActivate(@RequestBody ActivateUserVO body) {
        Assert.notNull(body.getAccount(),"邮箱账号不能为空！");
        Assert.isTrue(StringUtil.checkEmail(body.getAccount()), String.format("邮箱账号[%s]格式不规范！", body.getAccount()));
        registerService.applyActivate(body.getAccount());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 查询当前用户是否填写企业信息
     */
    @PostMapping("/isconfirm")
    public ResponseEntity<?> checkUserIsConfirm(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A tenant sid of 0 or below means the caller has no tenant context. The response body is
        // the tenant's confirm value as an int, not a boolean.
        Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户租户信息！");
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        Assert.notNull(tenant, "当前用户的租户不存在！");
        int isConfirm = tenant.getConfirm();
        return new ResponseEntity<>(isConfirm, HttpStatus.OK);
    }

    /**
     * 根据用户Sid和用户Id查询用户是否归属于企业
     *
     * @param body
     * @return
     */
    @PostMapping("/isenterprise")
    public ResponseEntity<?> checkUserIsEnterprise(@RequestBody RequestParameterVO body) {
        // Either identifier is enough. A non-zero sid wins; otherwise the id is resolved to a sid.
        // For example, sid 0 with id "u1" looks up the sid stored for "u1".
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        long userSid = body.getSid();
        if (body.getSid() == 0) {
            userSid = userCrudService.getSidById(body.getId());
        }
        boolean isEnterprise = userCrudService.isEnterprise(userSid);
        return new ResponseEntity<>(isEnterprise, HttpStatus.OK);
    }


    /**
     * 根据用户Sid更新用户头像Url
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/update/headimageurl")
    public ResponseEntity<?> updateUserImageUrl(@RequestBody UserInfo body) {
        // 只能更新当前登录用户自己的头像
        if (body.getSid() != UserUtils.getUserSid()) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        // The sid was just shown to equal the caller's, so this null check only catches a caller
        // whose user record is missing. Only headImageUrl is copied from the body; every other
        // field keeps its stored value.
        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在", body.getSid()));
        user.setHeadImageUrl(body.getHeadImageUrl());
        userCrudService.update(user);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 启用指定用户
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/enable")
    public ResponseEntity<?> enableUser(@RequestBody DisableUserVO body) {
        // Same sid-or-id rule as checkUserIsEnterprise, except that here the user record itself is
        // loaded by whichever identifier is used.
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        User user;
        if (body.getSid() == 0) {
            user = userCrudService.findById(body.getId());
        } else {
            user = userCrudService.findBySid(body.getSid());
        }
        // An unknown user yields the same empty 200 as a successful enable, with nothing changed.
        if (user == null) {
            return new ResponseEntity<>(HttpStatus.OK);
        }
        // Acting on oneself needs no further check. Otherwise the caller must hold POST access on
        // this request path, either for its system id or for its tenant id. Evaluation
        // short-circuits, so the tenant check runs only when the system check fails.
        if (UserUtils.getUserSid() != user.getSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())
                && !authValidateService.checkAccessPermission(TargetType.Tenant.toString()
                , "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getTenantId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        // Both flags are cleared, so the endpoint also restores a user marked deleted, not only a
        // disabled one.
        user.setDisabled(false);
        user.setDeleted(false);
        userCrudService.update(user);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 检查手机号是否可用
     *
     * @param body
     * @return
     */
    @PostMapping("/mobilephone/canused")
    public ResponseEntity<?> checkMobilePhoneCanUsed(@RequestBody Map<String,String> body) {
        // The body is a free-form map and only its "telephone" entry is read.
        String telephoneKey = "telephone";
        if (!body.containsKey(telephoneKey)) {
            throw new IllegalArgumentException("手机号码不能为空！");
        }
        if (StringUtil.isInt(body.get(telephoneKey))) {
            throw new IllegalArgumentException("手机号码不规范！");
        }

        String userId= null;
        Map<String, Object> result = new HashMap<>();
        // The same value is passed as id, email and telephone with type 0, so a match on any of
        // the three fields counts as in use.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(body.get(telephoneKey), body.get(telephoneKey), body.get(telephoneKey), 0);
        // userId stays null, so the number is reported available when no user matches or when the
        // matching user's id is itself null.
        boolean flag = Objects.isNull(user) || Objects.equals(userId, user.getId());
        // The result map always carries both status and message keys; the message is empty when
        // the number is available.
        if (flag) {
            result.put("status",true);
            result.put("message","");
        } else {
            result.put("status",false);
            result.put("message","已被用戶使用");
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * 根据用户Sid和用户Id查询用户信息，并返回用户组织信息
     *
     * @param body
     * @return
     */
    @PostMapping("/org")
    public ResponseEntity<?> getOrgInUser(@RequestBody RequestParameterVO body,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Resolves an id-only request to a sid and writes it back into the body, so the rest of
        // the method works with sids only.
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        if (body.getSid() == 0) {
            body.setSid(userCrudService.getSidById(body.getId()));
        }
        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在！", body.getSid()));
        // Organization memberships are read within the caller's tenant, not within the target
        // user's tenants. The user record and that list are combined into one UserWithOrgsVO.
        List<QueryUserInOrgResultVO> queryUserInOrgResultVOList = userInOrgCrudService.getUserInOrgByUser(authoredUser.getTenantSid(), user.getSid());
        UserWithOrgsVO userWithOrgsVO = new UserWithOrgsVO(user, queryUserInOrgResultVOList);
        return new ResponseEntity<>(userWithOrgsVO, HttpStatus.OK);
    }

    /**
     * 根据用户Sid和用户Id查询用户所在组织及相应职务信息
     *
     * @param body
     * @return
     */
    @PostMapping("/org/simple")
    public ResponseEntity<?> getOrgInUserSimple(@RequestBody RequestParameterVO body,
                                                @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (body.getSid() == 0 && Strings.isEmpty(body.getId())) {
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }
        if (body.getSid() == 0) {
            body.setSid(userCrudService.getSidById(body.getId()));
        }
        // This check follows sid resolution, so a request that gives only an id is compared with
        // the caller too. Asking about any other user is refused.
        if (authoredUser.getSid() != body.getSid()) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在！", body.getSid()));
        List<OrgInUserVO> orgInUserVOS = userInOrgCrudService.getOrgInUserVO(authoredUser.getTenantSid(), user.getSid());
        return new ResponseEntity<>(orgInUserVOS, HttpStatus.OK);
    }

    /**
     * 根据用户Sid和用户Id更新用户所在组织及职位
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/org/update")
    public ResponseEntity<?> updateUserInOrgByUser(@RequestBody UserWithOrgsVO body,
                                                   @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.isTrue(authoredUser.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        // Same sid-or-id rule; a resolved sid is written back into the body before the user is
        // loaded.
        if (body.getSid() == 0 && ObjectUtils.isEmpty(body.getId())) {
            throw new IllegalArgumentException("user.Id和user.Sid不能同时为空！");
        }
        if (body.getSid() == 0) {
            body.setSid(userCrudService.getSidById(body.getId()));
        }
        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在！", body.getId()));
        // Any mode other than "onlyAppend", null included, becomes "all". Only "all" triggers the
        // priority checks below, and the mode is passed on to the service as set here.
        if (!"onlyAppend".equals(body.getUpdateMode())) {
            body.setUpdateMode("all");
        }
        Assert.notNull(body.getUserInOrgs(), "userInOrgs不能为空！");
        // This first pass rejects the whole request before any lookup if an entry has neither an
        // org sid nor a uri.
        for (QueryUserInOrgResultVO queryUserInOrgResultVO : body.getUserInOrgs()) {
            if (queryUserInOrgResultVO.getOrgSid() == 0 && queryUserInOrgResultVO.getOrgUri() == null) {
                throw new IllegalArgumentException("组织Sid和组织uri不能同时为空！");
            }
        }
        // Indexes the roles the user already holds in the tenant by role sid, so each requested
        // role can be tested for membership with a map lookup; a duplicate sid keeps the last
        // entry.
        List<QueryRoleResultVO> queryRoleResultVOList = userInRoleMapper.queryUserInRoleByUser(authoredUser.getTenantSid(), user.getSid());
        Map<Long, QueryRoleResultVO> userInRoleVOMap = new HashMap<>();
        for (QueryRoleResultVO queryRoleResultVO : queryRoleResultVOList) {
            userInRoleVOMap.put(queryRoleResultVO.getSid(), queryRoleResultVO);
        }
        // Marks which priority slots are taken. Its length equals the number of entries, so the
        // valid priorities run from 0 to n-1.
        int[] ids = new int[body.getUserInOrgs().size()];
        for (QueryUserInOrgResultVO userInOrg : body.getUserInOrgs()) {
            // A zero org sid is resolved from the uri within the caller's tenant and written back
            // into the entry, so the service always receives sids.
            if (userInOrg.getOrgSid() == 0) {
                long orgSid = orgQueryService.getOrgSidByUri(authoredUser.getTenantSid(), userInOrg.getOrgUri());
                userInOrg.setOrgSid(orgSid);
            }
            Org org = orgCrudService.findBySid(userInOrg.getOrgSid());
            Assert.notNull(org, String.format("组织[%s]不存在！", userInOrg.getOrgSid()));
            // An empty role id or the "[empty]" marker means no role, and both role id and role
            // name are set to the marker.
            if (ObjectUtils.isEmpty(userInOrg.getRoleId()) || userInOrg.getRoleId().equals("[empty]")) {
                userInOrg.setRoleId("[empty]");
                userInOrg.setRoleName("[empty]");
            } else {
                // A real role id must exist in the tenant and must already be assigned to the
                // user. The entry is then rewritten with the stored name, sid and id.
                QueryRoleResultVO userInRoleDB = userInRoleMapper.queryUserInRoleByRoleId(authoredUser.getTenantSid(), userInOrg.getRoleId());
                Assert.notNull(userInRoleDB, String.format("此角色[%s]不存在！", userInOrg.getRoleId()));
                if (!userInRoleVOMap.containsKey(userInRoleDB.getSid())) {
                    throw new BusinessException(I18nError.ROLE_USER_RELATION_NOT_EXIST, userInRoleDB.getSid());
                }
                userInOrg.setRoleName(userInRoleDB.getName());
                userInOrg.setRoleSid(userInRoleDB.getSid()); // 将RoleId转换为RoleSid
                userInOrg.setRoleId(userInRoleDB.getId());
            }
            // Priorities must form a permutation of 0..n-1. With three entries, priorities 2, 0, 1
            // pass; 0, 0, 1 fails on the second entry because slot 0 is already marked; and 3
            // fails because it is out of range. A negative value is rejected before the array is
            // indexed.
            if ("all".equals(body.getUpdateMode())) {
                //优先级合法性验证
                if (userInOrg.getPriority() < 0 || userInOrg.getPriority() >= body.getUserInOrgs().size() || ids[userInOrg.getPriority()] == 1) {
                    throw new IllegalArgumentException(String.format("优先级[%s]设置错误：必须为大于等于0小于标签列表长度且互不相等的整数!", userInOrg.getPriority()));
                }
                ids[userInOrg.getPriority()] = 1;
            }
        }
        // Every entry now carries a resolved org sid and role data, and the service applies them
        // in the chosen mode inside this transaction.
        userV2Service.updateUserInOrgByUser(authoredUser.getTenantSid(), user.getSid(), body.getUpdateMode(), body.getUserInOrgs());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 查询当前用户可见的所有租户/邀请历史
     *
     * @return
     */
    @PostMapping("/tenant/query")
    public ResponseEntity<?> queryUserCanSeeTenantAndInvitedHistory(@RequestBody QueryParameterVO body,
                                                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The type is passed straight to the query service. The user is always the caller, looked
        // up by its own sid, so the body cannot select another user.
        Assert.notNull(body.getType(), "查询类型不能为空！");
        User user = userCrudService.findBySid(authoredUser.getSid());
        Assert.notNull(user, "当前用户不存在！");
        List<TenantRelationWithUserWithStatusVO> results = userInTenantQueryService.queryUserRelatedTenant(body.getType(), user, true);
        return new ResponseEntity<>(results, HttpStatus.OK);
    }

    /**
     * 拒绝邀请
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/refuse/invitation")
    public ResponseEntity<?> refuseTenantInvitation(@RequestBody RequestParameterVO body,
                                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // This sid identifies an invitation record, not a user; the user refusing is always the
        // caller.
        Assert.isTrue(body.getSid() > 0, "邀请记录Sid不能为空！");
        long userSid = authoredUser.getSid();
        userInTenantOperationService.refuseTenantInvitation(userSid, body.getSid());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("/exit/tenant")
    public ResponseEntity<?> exitTenant(@RequestBody RequestParameterVO body,
                                        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A non-zero tenant sid takes precedence; otherwise the tenant is looked up by id. Either
        // path fails if no tenant is found.
        if (body.getId() == null && body.getSid() == 0) {
            throw new IllegalArgumentException("企业Sid和企业Id不能同时为空！");
        }
        User user = userCrudService.findBySid(authoredUser.getSid());
        Assert.notNull(user, String.format("无法得到当前用户[%s]！", authoredUser.getSid()));
        Tenant tenant;
        if (body.getSid() != 0) {
            tenant = tenantCrudService.findBySid(body.getSid());
            Assert.notNull(tenant, String.format("无法得到该租户[%s]！", body.getSid()));
        } else {
            tenant = tenantCrudService.findById(body.getId());
            Assert.notNull(tenant, String.format("无法得到该租户[%s]！", body.getId()));
        }
        // The user is first removed from the tenant. Then the caller's service authorization
        // records in that tenant are marked stopped with the active-exit stop type.
        userInTenantOperationService.exitTenant(tenant.getSid(), user);
        //更新服务授权记录为主动退出停用状态
        serviceAuthorizationRecordService.updateRecordStop(tenant.getSid(), user.getSid(), StopTypeEnum.ACTIVE_EXIT_STOP.getValue());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * @param weChatRegisterUserVO 微信注册参数对象
     * @return 用户信息
     */
    @PostMapping("/register/wechat")
    public ResponseEntity<?> registerByWeChat(@RequestBody @Valid WeChatRegisterUserVO weChatRegisterUserVO,
                                              @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device) {
        // 账号注册操作
        registerService.registerByWeChat(weChatRegisterUserVO);
        // 重新查询用户数据，返回到前端
        IamAuthoredUser authoredUser = userQueryForWeChatService.getIamAuthoredUser(weChatRegisterUserVO.getOpenId(), device);
        // Runs registration, a fresh lookup by open id and the optional device, then an agreement
        // log. The looked-up user is returned so the client gets its data right after registering.
        remoteLMCService.saveAgreeAgreementChangeLog(UserUtils.getAuthoredSys(), authoredUser, authoredUser.getAgreeAgreement());
        return new ResponseEntity<>(authoredUser, HttpStatus.OK);
    }

    /**
     * @param userBindingWeChatVO 用户绑定参数对象
     * @return 用户信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/binding/openid")
    public ResponseEntity<?> userBindingWeChat(@RequestBody @Valid UserBindingWeChatVO userBindingWeChatVO,
                                               @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device) {
        // 用户绑定或绑定合并
        userBindingWeChatService.bindingWeChat(userBindingWeChatVO);
        // 重新查询用户数据，返回到前端
        IamAuthoredUser authoredUser = userQueryForWeChatService.getIamAuthoredUser(userBindingWeChatVO.getOpenId(), device);
        // Unlike registerByWeChat, this path logs no agreement change; it returns the user as
        // re-read after binding.
        return new ResponseEntity<>(authoredUser, HttpStatus.OK);
    }

    @GetMapping("/{userSid}/tenant/{tenantSid}/simple")
    public ResponseEntity<?> getUserAndTenantSimpleInfo(@PathVariable("userSid")long userSid, @PathVariable("tenantSid")long tenantSid){
        // Only the tenant the caller is currently in can be queried, and the user sid is passed on
        // as given.
        if(UserUtils.getTenantSid()!= tenantSid){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        UserAndTenantSimpleInfo userAndTenantSimpleInfo = userQueryService.getUserAndTenantSimpleInfo(userSid, tenantSid);
        return ResponseEntity.ok(userAndTenantSimpleInfo);
    }


    /**
     * Applies only when the cloud setting is 0. A case-insensitive match of a fixed internal
     * domain anywhere in the address rejects the registration with USER_REGISTER_ERROR.
     */
    private void checkInsideEmail(String email) {
        //如果email非空，且非cloud环境，则判断是否使用了内部邮箱域名
        if (!ObjectUtils.isEmpty(email) && 0 == envProperties.getCloud()) {
            if (email.toLowerCase().contains("@corp.example")) {
                throw new BusinessException(I18nError.USER_REGISTER_ERROR, email);
            }
        }
    }

    /**
     * 获取用户加入的企业
     * @return
     */
    @PostMapping("/joined/tenants")
    public ResponseEntity<?> userBindingWeChat(@RequestBody UpdatePasswordByAccountVO vo) {
        // A null or empty account is rejected before the lookup. This overload shares the name
        // userBindingWeChat with the binding handler, but it is mapped to its own path and returns
        // the tenants that the account has joined.
        if(ObjectUtils.isEmpty(vo.getAccount())){
            throw new BusinessException(I18nError.USER_EMAIL_TELEPHONE_EMPTY);
        }
        List<TenantRelevantInfoVO> result = userQueryService.getUserJoinedTenants(vo.getAccount());
        return new ResponseEntity<>(result, HttpStatus.OK);
    }
}
