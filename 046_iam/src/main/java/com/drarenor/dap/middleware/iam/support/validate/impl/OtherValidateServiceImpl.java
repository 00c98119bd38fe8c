/*
 * Spring service that validates request data for user, invitation, registration, import, developer
 * module/action and goods-authorization operations, rejecting bad input before the caller acts on
 * it. Failures surface as IllegalArgumentException, Spring Assert failures, IllegalStateException
 * or BusinessException carrying an I18nError code. Most methods stop at the first failing rule,
 * while verifyUserProperties and verifyRegisterBody concatenate several messages into one
 * exception. The bean holds only injected repositories, remote and config collaborators, but
 * verifyUserBasicInfoVO can append an entry to the metadata list of the object passed in.
 * verifyUserBasicInfoVO runs its structural checks first, then verifyUserDataRepeat, then
 * verifyTelephoneFormat.
 */
package com.drarenor.dap.middleware.iam.support.validate.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.domain.org.DefaultOrgVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInTagResultVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;

import java.util.Objects;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class OtherValidateServiceImpl implements OtherValidateService {

    /**
     * User-id suffix that marks an account as exempt from the phone-format rules in
     * verifyTelephoneFormat.
     */
    private static final String DRARENOR_USER_TAG = "corp.example";

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private SysRepository sysRepository;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private TenantRepository tenantRepository;

    /**
     * Supplies the getCheckUserId switch for user-id format checks and the getCloud flag read by
     * checkInsideEmail.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Only zero is rejected, so negative sids pass; the tenant is checked before the user, so with
     * both zero the message names tenantSid.
     */
    @Override
    public void checkParam(long tenantSid, long userSid) {
        //判断入参sid有效性
        if (tenantSid == 0) {
            throw new IllegalArgumentException("tenantSid is 0");
        }
        if (userSid == 0) {
            throw new IllegalArgumentException("userSid is 0");
        }
    }

    /**
     * Checks run in a fixed order: user must exist, the invitation must carry an identifier and
     * match this user, it must still be pending, and only then is the tenant checked, so a missing
     * tenant is reported last.
     */
    @Override
    public void checkInvitedParam(InvitedUserHistory history, long userSid, User user, Tenant tenant){
        //入参非空校验
        if (null == user){
            throw new BusinessException(I18nError.USER_NOT_EXIST,userSid);
        }

        //邀请记录须与当前用户的邮箱、手机或sid之一匹配
        if (Strings.isEmpty(history.getUserEmail()) && Strings.isEmpty(history.getUserTel()) && 0L == history.getUserSid()) {
            throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
        }

        // Rejection needs all three to differ: one matching email, telephone or sid is enough to
        // pass, e.g. a matching telephone with a different email still passes.
        if (!StringUtil.equals(history.getUserEmail() , user.getEmail()) && !StringUtil.equals(history.getUserTel() , user.getTelephone()) && history.getUserSid() != userSid ) {
            throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
        }

        //用户同意条件（type）
        if (history.getType()){
            throw new BusinessException(I18nError.USER_NO_AGREE);
        }
        //用户同意条件（acceptedStatus）
        if (!history.getAcceptedStatus().equals(IamConstants.AcceptedStatus.InvitedWaitAgree.name())){
            throw new BusinessException(I18nError.AGREE_OR_REJECT);
        }
        //租户是否存在判断
        if (null == tenant){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED , history.getTenantSid());
        }
    }

    /**
     * 用户信息非空校验
     */
    @Override
    public void verifyUserBasicInfoVO(Long tenantSid, UpdateUserBasicInfoVO userBasicInfoVO) {
        // Validation goes field by field and throws on the first problem; the metadata loop may
        // call a remote service and add an open_wecom entry, after which roles, orgs, default orgs
        // and tags are checked, and the duplicate and telephone checks run last.
        if (userBasicInfoVO.getUser() == null)
            throw new IllegalArgumentException("user不能为空！");
        if (Strings.isEmpty(userBasicInfoVO.getUser().getId()))
            throw new IllegalArgumentException("user.Id不能为空！");
        if (Strings.isEmpty(userBasicInfoVO.getUser().getName()))
            throw new IllegalArgumentException("user.Name不能为空！");
        if (userBasicInfoVO.getMetadata() == null)
            throw new IllegalArgumentException("用户附加信息metadata列表不能为空！");

        // Reassigned on each contact/wechat entry, so when several such entries exist only the
        // last one that sets it decides what is appended.
        UserMetadataVO openWeComMetadata = null;
        for (UserMetadataVO userMetadataVO : userBasicInfoVO.getMetadata()) {
            if (Strings.isEmpty(userMetadataVO.getCatalogId()) || !StringUtil.checkId(userMetadataVO.getCatalogId())) {
                throw new IllegalArgumentException("metadat.CatalogId不规范！");
            }
            if (Strings.isEmpty(userMetadataVO.getKey()))
                throw new IllegalArgumentException("metadat.Key不能为空！");
            // Only the contact catalog's wechat key triggers the remote lookup; other entries only
            // get the id and key checks above.
            if ("contact".equals(userMetadataVO.getCatalogId()) && "wechat".equals(userMetadataVO.getKey())) {
                if (StringUtils.hasText(userMetadataVO.getValue())) {
                    // The tenant id is resolved from tenantSid for the call; a null result is
                    // treated as the account being unusable and aborts validation.
                    WeComUserVO weComUserVO = remoteEMCService.checkWechatExistReturnOpenUserId(null, tenantRepository.findIdBySid(tenantSid), userMetadataVO.getValue(), userBasicInfoVO.getUser().getId());
                    if(Objects.isNull(weComUserVO)) {
                        throw new BusinessException(I18nError.USER_WECHAT_EXIST_ERROR);
                    }
                    // With an empty open_userid no entry is built here, so any value left by an
                    // earlier wechat entry (or null) is kept.
                    if(StringUtils.hasText(weComUserVO.getOpen_userid())) {
                        openWeComMetadata = new UserMetadataVO("contact", "open_wecom", weComUserVO.getOpen_userid(), tenantSid, userBasicInfoVO.getUser().getSid());
                    }
                } else {
                    // An empty wechat value produces an open_wecom entry with an empty value
                    // rather than skipping it.
                    openWeComMetadata = new UserMetadataVO("contact", "open_wecom", "", tenantSid, userBasicInfoVO.getUser().getSid());
                }
            }
        }
        // The entry is added to the caller's own list, so the caller sees it even if a later check
        // in this method throws.
        if(Objects.nonNull(openWeComMetadata)) {
            userBasicInfoVO.getMetadata().add(openWeComMetadata);
        }
        if (userBasicInfoVO.getRole() == null)
            throw new IllegalArgumentException("用户角色关系role不能为空！");
        for (QueryRoleResultVO roleVO : userBasicInfoVO.getRole()) {
            if (Strings.isEmpty(roleVO.getId()) || !StringUtil.checkId(roleVO.getId())) {
                throw new IllegalArgumentException("role.Id不规范！");
            }
        }
        if (userBasicInfoVO.getUserInOrg() == null)
            throw new IllegalArgumentException("用户组织关系userInOrg不能为空！");
        for (QueryUserInOrgResultVO queryUserInOrgResultVO : userBasicInfoVO.getUserInOrg()) {
            if (Strings.isEmpty(queryUserInOrgResultVO.getOrgUri()))
                throw new IllegalArgumentException("queryUserInOrgResultVO.OrgUri不能为空！");
        }
        if (userBasicInfoVO.getDefaultOrg() == null)
            throw new IllegalArgumentException("预设组织defaultOrg不能为空！");
        for (DefaultOrgVO defaultOrgVO : userBasicInfoVO.getDefaultOrg()) {
            if (Strings.isEmpty(defaultOrgVO.getOrgUri()))
                throw new IllegalArgumentException("defaultOrgVO.OrgUri不能为空！");
        }
        if (userBasicInfoVO.getUserInTag() == null)
            throw new IllegalArgumentException("组织标签userInTag不能为空！");
        for (QueryUserInTagResultVO queryUserInTagResultVO : userBasicInfoVO.getUserInTag()) {
            // A tagSid of 0 counts as missing, the same zero-means-absent convention used by
            // checkParam.
            if (queryUserInTagResultVO.getTagSid() == 0)
                throw new IllegalArgumentException("userInTag.tagSid不能为空！");
        }

        //user属性中email、电话等验重
        this.verifyUserDataRepeat(tenantSid, userBasicInfoVO);

        //用户手机校验
        this.verifyTelephoneFormat(userBasicInfoVO);
    }

    /**
     * A pattern is chosen by dialing prefix: +86 needs exactly 11 digits, +60/+62/+66/+84/+91 need
     * 7 to 11, +886 needs 9 or 10; e.g. +86 with 10 digits fails, +886 with 9 digits passes.
     */
    private void verifyTelephoneFormat(UpdateUserBasicInfoVO userBasicInfoVO) {
        //用户手机校验
        String cellphonePrefix = userBasicInfoVO.getUser().getCellphonePrefix();
        String telephone = userBasicInfoVO.getUser().getTelephone();
        String userId = userBasicInfoVO.getUser().getId();
        //用户id为内部账号或手机号为空的不用校验
        if(StringUtils.hasLength(userId) && userId.endsWith(DRARENOR_USER_TAG)) {return;}
        if(!StringUtils.hasLength(telephone)) {return;}
        String pattern = null;
        if("+86".equals(cellphonePrefix)) { pattern = "^\\d{11}$"; }
        else if ("+60".equals(cellphonePrefix) || "+62".equals(cellphonePrefix) || "+66".equals(cellphonePrefix)
                || "+84".equals(cellphonePrefix) || "+91".equals(cellphonePrefix)) { pattern = "^\\d{7,11}$"; }
        else if("+886".equals(cellphonePrefix)) { pattern = "^\\d{9,10}$"; }
        // Any other prefix, including null, leaves pattern null, so the number is accepted
        // unchecked.
        if(StringUtils.hasLength(pattern) && (!telephone.matches(pattern))) { throw new IllegalArgumentException("电话号码格式不正确"); }
    }

    /**
     * Loads the stored user, by sid when it is non-zero, else by id, then checks that a changed
     * email or telephone is not already held by an internal user in the same tenant.
     */
    public void verifyUserDataRepeat(Long tenantSid, UpdateUserBasicInfoVO userBasicInfoVO) {
        //判断用户是否已存在
        UserInfo userInfo = userBasicInfoVO.getUser();
        User user;
        // A sid of 0 means the caller did not supply one, so lookup falls back to the string id.
        if (userInfo.getSid() != 0L) {
            user = userCrudService.findBySid(userInfo.getSid());
        } else {
            user = userCrudService.findById(userInfo.getId());
        }

        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userInfo.getId());
        }

        //判断邮箱是否已经被注册
        if (!Strings.isEmpty(userInfo.getEmail()) && (Strings.isEmpty(user.getEmail()) || !userInfo.getEmail().equals(user.getEmail()))){
            // The email check applies only when the stored user's type is 1; other types skip the
            // tenant lookup. Email equality here is case-sensitive.
            if (1 == user.getType()){
                final UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).email(userInfo.getEmail()).build();
                final User userExist = userCrudService.queryUserByTenantSidAndCondition(tenantSid, userCondition);
                if (null != userExist){
                    throw new BusinessException(I18nError.USER_EMAIL_EXIST_ERROR);
                }
            }
        }

        //判断手机是否已被注册
        if (!Strings.isEmpty(userInfo.getTelephone())) {
            // Unchanged telephones are skipped so that users are not flagged as duplicates of
            // themselves.
            if (Strings.isEmpty(user.getTelephone()) || !userInfo.getTelephone().equals(user.getTelephone())) {
                if (1 == user.getType()) {
                    final UserCondition userCondition = new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).telephone(userInfo.getTelephone()).build();
                    final User userExist = userCrudService.queryUserByTenantSidAndCondition(tenantSid, userCondition);
                    if (null != userExist) {
                        throw new BusinessException(I18nError.USER_TELEPHONE_EXIST_ERROR);
                    }
                }
            }
        }
    }

    /**
     * Collects every failure into one message and throws a single IllegalArgumentException at the
     * end; isCreate selects new-user rules, otherwise only fields that differ from the stored user
     * are revalidated.
     */
    @Override
    public void verifyUserProperties(UserInfo body, User user, boolean isCreate) {
        StringBuilder stringBuilder = new StringBuilder();
        //验证必填字段
        if (StringUtils.isEmpty(body.getId())) {
            stringBuilder.append("user.Id不能为空！");
        }

        if (StringUtils.isEmpty(body.getName())) {
            stringBuilder.append("user.Name不能为空！");
        }

        //创建用户时生效
        if (isCreate) {
            // A pre-hashed password is accepted in place of a plain one when creating.
            if (StringUtils.isEmpty(body.getPassword()) && StringUtils.isEmpty(body.getPasswordHash())) {
                stringBuilder.append("user.Password不能为空！");
            }

            // A true result from UserIdValidator is appended as a format error; the check only
            // runs when envProperties enables it.
            if (envProperties.getCheckUserId() && UserIdValidator.validateUserId(body.getId())) {
                stringBuilder.append(String.format("user.Id[%s]格式不正确！", body.getId()));
            }

            if(StringUtil.checkUserIdEqualsKeywords(body.getId())) {
                stringBuilder.append(String.format("user.Id为关键字：[%s]！", body.getId()));
            }
            if(!Strings.isEmpty(body.getEmail())) {
                if (!StringUtil.checkEmail(body.getEmail())) {
                    stringBuilder.append("user.Email格式不正确！");
                }
                // Email duplicates are counted only among NORMAL users, and the check is skipped
                // when the submitted type is INTERNAL.
                if(!Objects.equals(UserTypeEnum.INTERNAL.getCode(), body.getType()) && userRepository.existsByEmailAndType(body.getEmail(), UserTypeEnum.NORMAL.getCode())) {
                    stringBuilder.append("该邮箱已经注册！");
                }
            }

            if(!Strings.isEmpty(body.getWechat())) {
                User wechatUser = userRepository.findByWechat(body.getWechat());
                if(wechatUser != null) {
                    stringBuilder.append(String.format("该微信号已经被用户[%s]注册！", wechatUser.getId()));
                }
            }

            if(!Strings.isEmpty(body.getTelephone()) && !Objects.equals(UserTypeEnum.INTERNAL.getCode(), user.getType()) && userRepository.existsByTelephoneAndType(body.getTelephone(), UserTypeEnum.NORMAL.getCode())) {
                stringBuilder.append("该手机已经注册！");
            }

        } else // 更新用户使用
        {
            // On update, emails are compared ignoring case, so changing only letter case skips
            // both format and duplicate checks.
            if (!Strings.isEmpty(body.getEmail()) && (Strings.isEmpty(user.getEmail()) || !body.getEmail().equalsIgnoreCase(user.getEmail()))){
                if (!StringUtil.checkEmail(body.getEmail())) {
                    stringBuilder.append("user.Email格式不正确！");
                }

                if(!Objects.equals(UserTypeEnum.INTERNAL.getCode(), user.getType()) && userRepository.existsByEmailAndType(body.getEmail(), UserTypeEnum.NORMAL.getCode())) {
                    stringBuilder.append("该邮箱已经注册！");
                }
            }

            // A wechat value owned by any user, whatever its type, is reported with that user's
            // id.
            if (!Strings.isEmpty(body.getWechat()) && !body.getWechat().equalsIgnoreCase(user.getWechat())) {
                User wechatUser = userRepository.findByWechat(body.getWechat());
                if(wechatUser != null) {
                    stringBuilder.append(String.format("该微信号已经被用户[%s]注册！", wechatUser.getId()));
                }
            }

            if (!Strings.isEmpty(body.getTelephone())){
                String deTel = user.getTelephone();
                if(Strings.isEmpty(deTel) || !body.getTelephone().equals(deTel))
                {
                    // On update the telephone must pass StringUtil.isInt, a looser rule than the
                    // per-prefix patterns of verifyTelephoneFormat.
                    if (!StringUtil.isInt(body.getTelephone())) {
                        stringBuilder.append("user.Telephone格式不正确！");
                    }

                    if (!Objects.equals(UserTypeEnum.INTERNAL.getCode(), user.getType()) && userRepository.existsByTelephoneAndType(body.getTelephone(), UserTypeEnum.NORMAL.getCode())) {
                        stringBuilder.append("该手机已经注册！");
                    }
                }
            }
        }

        // Nothing appended means every rule passed and the method returns normally.
        if (StringUtils.hasLength(stringBuilder.toString())) {
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    /**
     * Works in two phases: missing required fields (each flag turns its field's requirement on)
     * raise IllegalArgumentException, and only when all are present are format and duplicate rules
     * run, raising BusinessException.
     */
    @Override
    public void verifyRegisterBody(RegisterUserVO body, boolean checkVerificationCode, boolean checkTelephone, boolean checkEmail) {
        StringBuilder stringBuilder = new StringBuilder();
        //验证必填字段
        if (StringUtils.isEmpty(body.getId())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_1.getMessage());
        }

        if (StringUtils.isEmpty(body.getName())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_2.getMessage());
        }

        if (StringUtils.isEmpty(body.getPassword())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_3.getMessage());
        }

        if (checkEmail && StringUtils.isEmpty(body.getEmail())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_4.getMessage());
        }

        if (checkTelephone && StringUtils.isEmpty(body.getTelephone())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_5.getMessage());
        }

        if (checkVerificationCode && StringUtils.isEmpty(body.getVerificationCode())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_6.getMessage());
        }

        // Stopping here keeps the validators and lookups below from receiving empty id, password,
        // email or telephone values.
        if(!Strings.isBlank(stringBuilder.toString())) {
            throw new IllegalArgumentException(stringBuilder.toString());
        }

        // 账号规则校验
        if (envProperties.getCheckUserId() && UserIdValidator.validateUserId(body.getId())) {
            stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_7.getMessage(), body.getId()));
        }

        if(StringUtil.checkUserIdEqualsKeywords(body.getId())) {
            stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_8.getMessage(), body.getId()));
        }

        // Id重复校验
        if (userCrudService.existsById(body.getId())) {
            // Any existing user with this id fails registration, regardless of type.
            stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_9.getMessage(), body.getId()));
        }

        // 密码规则校验
        if (PasswordValidator.validatePassword(body.getPassword())) {
            stringBuilder.append(I18nCode.USER_REGISTER_ERROR_10.getMessage());
        }

        // 邮箱规则及重复性校验
        if (checkEmail) {
            if (!StringUtil.checkEmail(body.getEmail())) {
                stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_11.getMessage(), body.getEmail()));
            }

            // Duplicate email and telephone checks here look only at users of type 0.
            if (userRepository.existsByEmailAndType(body.getEmail(), 0)) {
                stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_12.getMessage(), body.getEmail()));
            }
        }

        // 手机规则及重复性校验
        if (checkTelephone) {
            if (!StringUtil.isInt(body.getTelephone())) {
                stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_13.getMessage(), body.getTelephone()));
            }

            if (userRepository.existsByTelephoneAndType(body.getTelephone(), 0)) {
                stringBuilder.append(String.format(I18nCode.USER_REGISTER_ERROR_14.getMessage(), body.getTelephone()));
            }
        }

        // All phase-two messages travel together in one BusinessException under the
        // CAC_ADD_AUTHORIZATION_ERROR code.
        if (!Strings.isBlank(stringBuilder.toString())) {
            throw new BusinessException(I18nError.CAC_ADD_AUTHORIZATION_ERROR, stringBuilder.toString());
        }
    }

    /**
     * Action 0 is treated as an import needing tenant, app authorisation and full credentials; any
     * other action only needs an app id and a third-party unionId per user.
     */
    @Override
    public void checkOAuthImportUserInfo(DingTalkImportInfo userImportInfo, Boolean batchAuths) {
        // 导入操作校验
        if (0 == userImportInfo.getAction()) {
            Assert.hasText(userImportInfo.getTenantId(), "tenantId:租户id不能为空");

            // batchAuths chooses between the single auth and the auths collection; every app id
            // named must resolve to an existing system through checkApp.
            if (!batchAuths) {
                Assert.notNull(userImportInfo.getAuth(), "auth:授权信息不能为空");
                checkApp(userImportInfo.getAuth().getAppId());
            } else {
                Assert.notEmpty(userImportInfo.getAuths(), "授权应用集合不能为空");

                userImportInfo.getAuths().forEach(auth -> {

                    Assert.notNull(auth, "auth:授权信息不能为空");

                    checkApp(auth.getAppId());

                });
            }

            userImportInfo.getUsers().forEach(user -> {
                Assert.hasText(user.getId(), "userId:用户id不能为空");
                Assert.hasText(user.getName(), "userName:用户姓名不能为空");
                Assert.hasText(user.getPassword(), "password:用户密码不能为空");

                // Non-enterprise imports need at least one contact, telephone or email; enterprise
                // imports may omit both.
                if (!userImportInfo.getEnterprise() && StringUtils.isEmpty(user.getTelephone()) && StringUtils.isEmpty(user.getEmail())) {
                    throw new IllegalStateException("用户手机号或邮箱不能都为空");
                }
            });
        } else {
            Assert.notNull(userImportInfo.getAuth(), "auth:授权信息不能为空");
            Assert.hasText(userImportInfo.getAuth().getAppId(), "appId:应用id不能为空");

            userImportInfo.getUsers().forEach(user -> {
                Assert.hasText(user.getUnionId(), "unionId:第三方系统用户id不能为空");
                // Passes when any one of telephone, id or email is present; fails only when all
                // three are empty.
                Assert.isTrue(!(StringUtils.isEmpty(user.getTelephone()) && StringUtils.isEmpty(user.getId()) && StringUtils.isEmpty(user.getEmail())), "userId:用户id跟手机号或邮箱不能同时为空");
            });
        }
    }

    /**
     * A null module, a bad id and a missing name are checked in turn, with both the TW and CN
     * names required.
     */
    @Override
    public void addDevModuleCheck(DevModuleVO devModuleVO) {
        if(devModuleVO == null) {
            throw new IllegalArgumentException("devModuleVO is null");
        }

        if(!StringUtil.checkId(devModuleVO.getId())) {
            throw new IllegalArgumentException("id为空或填写错误");
        }

        if(StringUtils.isEmpty(devModuleVO.getNameTW())) {
            throw new BusinessException(I18nError.PARAM_MISS);
        }

        if(StringUtils.isEmpty(devModuleVO.getNameCN())) {
            throw new BusinessException(I18nError.PARAM_MISS);
        }

    }

    @Override
    public void addDevActionCheck(DevActionVO devActionVO) {
        if(devActionVO == null) {
            throw new IllegalArgumentException("devActionRequestVO is null");
        }

        // The action id goes through the stricter checkSpecialId rule instead of checkId.
        if(!StringUtil.checkSpecialId(devActionVO.getId())) {
            throw new IllegalArgumentException("actionId空或者含有特殊字符：号！");
        }
    }

    /**
     * Requires an app id and caps the user list at 100 entries.
     */
    @Override
    public void checkParam(GoodsAuthDO goodsAuthDO) {

        if (ObjectUtils.isEmpty(goodsAuthDO.getAppId())) {
            throw new BusinessException(I18nError.PARAM_MISS);
        }

        // userIds takes precedence: userSids is size-checked only when userIds is empty, e.g. 50
        // ids with 500 sids passes, but 0 ids with 150 sids fails.
        if (CollectionUtils.isEmpty(goodsAuthDO.getUserIds())) {

            if (!CollectionUtils.isEmpty(goodsAuthDO.getUserSids()) && goodsAuthDO.getUserSids().size() > 100) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        } else if (goodsAuthDO.getUserIds().size() > 100) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }

    }

    /**
     * Only applies when getCloud returns 0; empty emails pass. Lower-casing means mixed-case
     * addresses on the internal domain are caught too.
     */
    @Override
    public void checkInsideEmail(String email) {
        if(!org.apache.commons.lang3.StringUtils.isEmpty(email)) {

            // !isCloud && 邮箱为内部域名， 不允许创建
            if(0 == this.envProperties.getCloud() && email.toLowerCase().contains("@corp.example")) {
                throw new BusinessException(I18nError.INTERNAL_ACCOUNT, email);
            }
        }
    }

    /**
     * Requires non-blank text and a matching system record; SYS_NOT_EXISTED carries the unknown
     * app id.
     */
    private void checkApp(String appId) {
        Assert.hasText(appId, "appId:应用id不能为空");
        Sys sys = sysRepository.findById(appId);
        if (null == sys) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, appId);
        }
    }
}
