/*
 * Spring service that changes stored user records and keeps related data in step: the user's
 * individual tenant, their tenant membership, roles, orgs, tags and apps, plus change logs and
 * contact-change messages. Most write paths load the user by sid or id and throw a
 * BusinessException when it is absent. They then merge request values into the entity, persist it,
 * and record the before/after pair through ChangeLogService. Phone, email and unfreeze changes are
 * gated by a verification code, checked either remotely or by a flag on the request object. The
 * full-update and in-tenant methods run in one transaction so a failure in any later step rolls
 * back the user write.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import cn.hutool.core.bean.BeanUtil;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CellphonePrefixEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.ContactVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantUpdateVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserUnfreezeDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserApplicationService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.iam.util.CellPhoneUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import eu.bitwalker.useragentutils.DeviceType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class UserBasicInfoUpdateServiceImpl implements UserBasicInfoUpdateService {

    private static final Logger log = LoggerFactory.getLogger(UserBasicInfoUpdateServiceImpl.class);

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private OtherValidateService otherValidateService;

    @Autowired
    private UserV2Service userV2Service;

    /**
     * Its country value picks the default cellphone prefix for new or updated users and the
     * "local" prefix that forces SMS verification.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private LoginFailureHandlingService loginFailureHandlingService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private UserApplicationService userApplicationService;

    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private RemoteLMCService remoteLMCService;

    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;

    /**
     * 修改用户信息
     *
     * @param userInfo 用户对象
     * @return 用户的SID
     */
    @Override
    public long updateUser(UserInfo userInfo) {
        // 先查到这个用户的全部信息
        User user = null;
        // A non-zero sid takes precedence over the id as the lookup key; a zero sid falls back to
        // a lookup by id.
        if (userInfo.getSid() != 0) {
            user = userCrudService.findBySid(userInfo.getSid());
            // When found by sid, the request id must match the stored id unless the request's
            // comeFrom is exactly "ServiceCloud", which lets that source rename the id.
            if (user != null && !"ServiceCloud".equals(userInfo.getComeFrom()) && !user.getId().equals(userInfo.getId())) {
                throw new BusinessException(I18nError.UPDATE_USER_ID_ERROR);
            }
        } else {
            user = userCrudService.findById(userInfo.getId());
        }
        // 检测用户是否存在
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userInfo.getId());
        }
        // 校验用户信息
        otherValidateService.verifyUserProperties(userInfo, user, false);
        // Passing true takes the full-merge branch, so every ordinary update also re-enables the
        // user and sends a contact-change message.
        updateUserAndTenantInfo(userInfo, user, true);
        return user.getSid();
    }

    @Override
    public User updateServiceCloudUser(UserInfo userInfo, User user) {
        otherValidateService.verifyUserProperties(userInfo, user, false);
        // Only users whose stored comeFrom is "ServiceCloud" (ignoring case) get the full merge;
        // others only have a disabled flag cleared. This checks the stored user, whereas
        // updateUser checks the request's comeFrom.
        if (!"ServiceCloud".equalsIgnoreCase(user.getComeFrom())) {
            return updateUserAndTenantInfo(userInfo, user, false);
        } else {
            return updateUserAndTenantInfo(userInfo, user, true);
        }
    }

    /**
     * The updated flag chooses between a full field merge (true) and only re-enabling a disabled
     * user (false). The individual-tenant sync at the top runs in both cases.
     */
    private User updateUserAndTenantInfo(UserInfo userInfo, User user, boolean updated){
        // 同时变更个人租户信息
        Tenant tenant = tenantCrudService.findIndividualTenant(user.getSid(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
        if (tenant != null) {
            // hasText skips null, empty and whitespace-only values, so blank request fields never
            // overwrite the individual tenant's existing name, email, address or phones.
            Optional.ofNullable(userInfo.getName()).filter(StringUtils::hasText).ifPresent(tenant::setName);
            Optional.ofNullable(userInfo.getEmail()).filter(StringUtils::hasText).ifPresent(tenant::setEmail);
            Optional.ofNullable(userInfo.getAddress()).filter(StringUtils::hasText).ifPresent(tenant::setAddress);
            Optional.ofNullable(userInfo.getPhone()).filter(StringUtils::hasText).ifPresent(tenant::setPhone);
            Optional.ofNullable(userInfo.getTelephone()).filter(StringUtils::hasText).ifPresent(tenant::setTelephone);
            Optional.ofNullable(userInfo.getCellphonePrefix()).filter(StringUtils::hasText).ifPresent(tenant::setCellphonePrefix);
            tenantCrudService.update(tenant);
        }
        User oldUser = new User();
        // Snapshot taken before any mutation; it is the "before" side of the change-log comparison
        // further down.
        BeanUtil.copyProperties(user, oldUser);
        boolean invalidateTokenCache = false;
        if (updated) {
            //检测是否修改了：两步验证是否开启
            if (Boolean.TRUE.equals(user.getDoubleCheck()) && Boolean.FALSE.equals(userInfo.getDoubleCheck())) {
                //关闭两步验证的时候 需要删除之前 输入用户长时间操作的校验信息
                //三端都需要删除掉
                invalidateTokenCache = true;
            }
            //记录联系方式变更 并发送变更通知
            ContactVO contactVO = new ContactVO();
            // These stored values are copied into the request before the merge, so the merge
            // writes back the user's own id, password hash, sid and dev-agreement flag instead of
            // whatever the request carried. Note that this mutates the caller's UserInfo.
            userInfo.setId(user.getId());
            userInfo.setPassword(user.getPassword());
            userInfo.setSid(user.getSid());
            userInfo.setId(user.getId());
            userInfo.setDevAgreementSigned(user.isDevAgreementSigned());
            //记录更改前的邮箱
            contactVO.setOldEmail(user.getEmail());
            contactVO.setUserSid(user.getSid());
            String oldTelephone = user.getTelephone();
            contactVO.setOldTelephone(oldTelephone);
            BeanUtils.mergeDifferentTypeObject(userInfo, user);
            // A prefix still empty after the merge is derived from the configured country and the
            // user's current telephone.
            if (StringUtils.isEmpty(user.getCellphonePrefix())){
                user.setCellphonePrefix(CellPhoneUtil.getCellPhoneDefault(envProperties.getCountry(), user.getTelephone()));
            }
            //姓名为空时保持原值
            if (!StringUtils.isEmpty(userInfo.getName())){
                user.setName(userInfo.getName());
            }
            //保持原状
            if (!StringUtils.isEmpty(userInfo.getTelephone())) {
                user.setTelephone(userInfo.getTelephone());
            }else {
                user.setTelephone(StringUtils.hasLength(oldTelephone)?oldTelephone:"");
            }
            // A successful full update always re-enables the account.
            user.setDisabled(false);
            userCrudService.update(user);

            //变化的字段
            changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_UPDATE.getName(), oldUser, user
                    , Arrays.asList(ChangeTypeEnum.USER_UPDATE.getPrimaryKey()),  Arrays.asList("name", "telephone",
                                                                                                        "disabled","cellphonePrefix"));

            // The new contact values come straight from the request and may be null. The message
            // is sent even when neither email nor telephone changed.
            contactVO.setTelephone(userInfo.getTelephone());
            contactVO.setEmail(userInfo.getEmail());
            if (invalidateTokenCache) {
                // One key per DeviceType is deleted, clearing the verification-success marker on
                // every kind of client at once.
                for (final DeviceType value : DeviceType.values()) {
                    RedisUtils.delete(LoginUser.verificationSuccessKey(user.getId(), value));
                }
            }
            messageService.sendChangeContactMessage(contactVO);
        } else {
            // In the non-merge path the user is written and logged only when it was disabled;
            // otherwise nothing is persisted.
            if (Boolean.TRUE.equals(user.isDisabled())) {
                user.setDisabled(false);
                userCrudService.update(user);

                //变化的字段
                changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_UPDATE.getName(), oldUser, user
                        , Arrays.asList(ChangeTypeEnum.USER_UPDATE.getPrimaryKey()), Arrays.asList("disabled"));
            }
        }

        return user;
    }




    @Override
    public User create(UserInfo userInfo, Boolean enterprise) {
        // Shorthand for a non-import creation.
        return this.create(userInfo,enterprise,false);
    }

    /**
     * 向用户表中新增用户
     *
     * @param userInfo user对象
     * @return 新增用户对象
     */
    @Override
    public User create(UserInfo userInfo, Boolean enterprise,boolean isImport) {
        // The request type is defaulted only when absent, from the enterprise flag: INTERNAL when
        // true, NORMAL when false. enterprise must be non-null because it is unboxed here.
        if(Objects.isNull(userInfo.getType())){
            userInfo.setType(enterprise ? UserTypeEnum.INTERNAL.getCode() : UserTypeEnum.NORMAL.getCode());
        }
        log.info("创建用户{},enterprise{}",userInfo.getId(),enterprise);
        User user = new User();
        // The entity's type is preset from the enterprise flag before validation runs with the
        // creation flag set to true.
        user.setType(enterprise ? UserTypeEnum.INTERNAL.getCode() : UserTypeEnum.NORMAL.getCode());
        otherValidateService.verifyUserProperties(userInfo, user, true);
        BeanUtils.mergeDifferentTypeObject(userInfo, user);
        user.setName(userInfo.getName());
        user.setTelephone(userInfo.getTelephone());
        //如果带上了 password_hash 这里需要做一次替换
        if (!Strings.isEmpty(userInfo.getPasswordHash())) {
            user.setPassword(userInfo.getPasswordHash());
        }
        //用户的密码已经不为空进行散列后 再进行保存
        else if (!Strings.isEmpty(userInfo.getPassword())) {
            user.setPassword(DigestUtils.sha256(userInfo.getPassword()));
        }
        //设置默认的区号
        user.setCellphonePrefix(CellPhoneUtil.getCellPhoneDefault(envProperties.getCountry(), userInfo.getTelephone()));
        user.setActivated(true);
        // 判断导入用户的账号或邮箱是否为公司域名
        if(isImport){
            if((!user.getId().endsWith("@vendor.example")) && (!StringUtils.hasText(user.getEmail())
                    || !user.getEmail().endsWith("@vendor.example"))){
                user.setChanged(false);
            } else {
                user.setChanged(true);
            }
            user.setCellphonePrefix(userInfo.getCellphonePrefix());
        }
        // 保存用户
        userCrudService.create(user);
        
        User newUser = new User();
        // The returned copy has name and telephone set from the request. The change log's key is
        // the sid, read after userCrudService.create has run.
        org.springframework.beans.BeanUtils.copyProperties(user, newUser);
        newUser.setTelephone(userInfo.getTelephone());
        newUser.setName(userInfo.getName());
        changeLogService.createChangeLog(ChangeTypeEnum.USER_CREATE.getName(), newUser
            , ChangeTypeEnum.USER_CREATE.getPrimaryKey(), String.valueOf(user.getSid()));
        return newUser;
    }


    /**
     * 修改用户 以及其在租户内部的信息
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserAllInfo(long tenantSid, UpdateUserBasicInfoVO userBasicInfoVO, boolean isCloud) {
        // Validation runs before any write; a failure here leaves nothing changed.
        otherValidateService.verifyUserBasicInfoVO(tenantSid, userBasicInfoVO);
        // # 更新user表
        if (!Strings.isEmpty(userBasicInfoVO.getPasswordHash())) {
            // The top-level password hash is pushed into the nested user so create-style hash
            // handling sees it. It only applies when non-empty.
            userBasicInfoVO.getUser().setPasswordHash(userBasicInfoVO.getPasswordHash());

        }
        // The sid returned by updateUser, not the request's, keys every later association update.
        long userSid = this.updateUser(userBasicInfoVO.getUser());
        boolean changeState = false, isDisabled = false;

        // # 更新user-tenant关联表
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, userSid);
        // A user outside this tenant triggers a permission error carrying the operator's name, id,
        // client IP and the Base64-encoded JSON of the request. Because the method is
        // transactional, the user update above is rolled back.
        if (null == userInTenant) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR,
                    UserUtils.getUserName(),
                    UserUtils.getUserId(),
                    AppAuthContextHolder.getContext().getClientIP(),
                    Base64.encode(JsonUtils.writeValue(userBasicInfoVO)));
        }

        // Updates userType and dueDate for this membership, and may disable it, before roles and
        // orgs are replaced.
        updateUserInTenant(tenantSid, userSid, userBasicInfoVO.getUserType(), userBasicInfoVO.getDueDate(), userInTenant);

        // # 更新元数据
        metadataUpdateService.updateMetadataByTenant(tenantSid, userBasicInfoVO.getUser().getId(),
                userBasicInfoVO.getMetadata());

        // # 更新用户与角色对应记录
        List<String> roleIds = new ArrayList<>();
        // getRole must be non-null; the role objects are reduced to ids, and the user's roles in
        // this tenant are replaced by that list.
        for (QueryRoleResultVO current : userBasicInfoVO.getRole()) {
            roleIds.add(current.getId());
        }
        userInRoleService.updateUserInRoleByUser(tenantSid, userSid, roleIds);

        // # 更新用户与组织关联记录
        userV2Service.updateUserInOrgByUser(tenantSid, userSid, "all", userBasicInfoVO.getUserInOrg());
        userV2Service.updateUserInTagByUser(tenantSid, userSid, userBasicInfoVO.getUserInTag());
        // # 添加用户应用
        userApplicationService.batchAddApplication(UserUtils.getTenantId(), userBasicInfoVO.getUser().getId(), userBasicInfoVO.getApp());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserSimpleInTenant(long tenantSid, UserBasicInfoInTenantUpdateVO userBasicInfoVO) {
        User user = userCrudService.findById(userBasicInfoVO.getUser().getId());
        if (null == user) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userBasicInfoVO.getUser().getId());
        }
        // For users whose type is 0, telephone and email are cleared from the request before the
        // merge, so this path does not edit them for that type.
        if (0 == user.getType()) {
            userBasicInfoVO.getUser().setTelephone(null);
            userBasicInfoVO.getUser().setEmail(null);
        }
        User newUser = new User();
        // The merge goes into a copy, so the loaded user stays the unchanged "before" side of the
        // change log keyed by id.
        org.springframework.beans.BeanUtils.copyProperties(user, newUser);
        BeanUtils.mergeDifferentTypeObject(userBasicInfoVO.getUser(), newUser);
        userCrudService.update(newUser);
        //增加修改信息的履历
        changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_UPDATE.getName(),
            user,
            newUser,
            Arrays.asList("id"),
            Arrays.asList("name", "email", "cellphonePrefix", "telephone", "remark"));

        // # 更新user-tenant关联表
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, user.getSid());
        // Same membership guard as in updateUserAllInfo. The user row has already been written but
        // is rolled back by the transaction.
        if (null == userInTenant) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR,
                    UserUtils.getUserName(),
                    UserUtils.getUserId(),
                    AppAuthContextHolder.getContext().getClientIP(),
                    Base64.encode(JsonUtils.writeValue(userBasicInfoVO)));
        }

        updateUserInTenant(tenantSid, user.getSid(), userBasicInfoVO.getUserType(), userBasicInfoVO.getDueDate(), userInTenant);

        // # 更新用户与角色对应记录
        userInRoleService.updateUserInRoleByUser(tenantSid, user.getSid(), userBasicInfoVO.getRoleIds());

        // # 更新用户与组织关联记录
        userInOrgUpdateService.updateUserInOrgByUser(tenantSid, user.getSid(), "all", userBasicInfoVO.getUserInOrgs());

        // # 添加用户应用
        userApplicationService.batchAddApplication(UserUtils.getTenantId(), userBasicInfoVO.getUser().getId(), userBasicInfoVO.getApp());
    }

    // # private
    private void updateUserInTenant(long tenantSid, long userSid, Boolean userType, LocalDateTime dueDate, UserInTenant userInTenant) {
        final UserInTenant oldInfo = new UserInTenant();
        org.springframework.beans.BeanUtils.copyProperties(userInTenant,oldInfo);
        // A null userType keeps the membership's current value; the first update persists only
        // this change.
        userInTenant.setUserType(null == userType ? userInTenant.isUserType() : userType);
        userInTenantCrudService.update(userInTenant);
        // A due date already past disables the membership and also calls disable(); a future date
        // sets disabled to false, re-enabling it. Example: yesterday gives disabled=true plus
        // disable(); next month gives false. A null dueDate leaves both untouched.
        if (null != dueDate) {
            userInTenant.setDueDate(dueDate);
            Boolean isDisabled = dueDate.isBefore(LocalDateTime.now());
            userInTenant.setDisabled(isDisabled);
            userInTenantCrudService.update(userInTenant);
            if (userInTenant.isDisabled()) {
                userInTenantCrudService.disable(userInTenant.getTenantSid(), userInTenant.getUserSid());
            }
        }

        // Logged with a composite tenantSid+userSid key over dueDate, userType and disabled,
        // comparing against the snapshot taken on entry.
        changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_TENANT_UPDATE.getName(),
                oldInfo,
                userInTenant,
                Arrays.asList("tenantSid", "userSid"),
                Arrays.asList("dueDate", "userType", "disabled"));
    }


    @Override
    @Transactional
    public void updateUserMobilePhone(final long userSid, final UpdatePasswordByAccountVO updateInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        // The new number is checked against id, email and telephone of existing users with type 0;
        // any match rejects it as already in use.
        final User existedUser = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(updateInfo.getAccount(), updateInfo.getAccount(), updateInfo.getAccount(), 0);
        if (existedUser != null) {
            throw new BusinessException(I18nError.PHONE_HAS_EXIST, updateInfo.getAccount());
        }
        // The local prefix defaults to MAINLAND and switches to TAIWAN when the configured country
        // equals Locale.TRADITIONAL_CHINESE's country, ignoring case.
        String cellphonePrefixNeedCode = CellphonePrefixEnum.MAINLAND.getPrefix();
        // 判断国家为台湾
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())) {
            cellphonePrefixNeedCode = CellphonePrefixEnum.TAIWAN.getPrefix();
        }
        //区号不是本地区号时跳过验证码校验，其他情况都需要进行短信验证
        if (updateInfo.getCellphonePrefix() != null && !cellphonePrefixNeedCode.equals(updateInfo.getCellphonePrefix()) || this.remoteEMCService.checkVerificationCode(updateInfo.getAccount(), "updatemobilephone", updateInfo.getVerificationCode())) {
            user.setTelephone(updateInfo.getAccount());
            // A null prefix keeps the stored one; the telephone itself is always replaced by the
            // account value.
            if (updateInfo.getCellphonePrefix() != null){
                user.setCellphonePrefix(updateInfo.getCellphonePrefix());
            }
            this.userCrudService.update(user);

            //如果更换了 需要修改个人租户的手机号
            final Tenant tenant = this.tenantCrudService.findIndividualTenant(user.getSid(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
            if (tenant != null) {
                tenant.setTelephone(user.getTelephone());
                // The individual tenant gets the new telephone, but its prefix changes only when
                // the request's prefix has text.
                Optional.ofNullable(updateInfo.getCellphonePrefix()).filter(StringUtils::hasText).ifPresent(tenant::setCellphonePrefix);
                this.tenantCrudService.update(tenant);
            }
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    public void updateUserMobilePhone4CBM(long userSid, UpdatePasswordByAccountVO updateInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        final User existedUser = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(
                updateInfo.getAccount(), updateInfo.getAccount(), updateInfo.getAccount(), 0);
        if (existedUser != null) {
            throw new BusinessException(I18nError.PHONE_HAS_EXIST, updateInfo.getAccount());
        }
        String cellphonePrefixNeedCode = CellphonePrefixEnum.MAINLAND.getPrefix();
        // 判断国家为台湾
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())) {
            cellphonePrefixNeedCode = CellphonePrefixEnum.TAIWAN.getPrefix();
        }
        //区号不是本地区号时跳过验证码校验，其他情况都需要进行短信验证
        if (updateInfo.getCellphonePrefix() != null && !cellphonePrefixNeedCode.equals(updateInfo.getCellphonePrefix())
                || updateInfo.verificationCodeIsValid()) {
            user.setTelephone(updateInfo.getAccount());
            if (updateInfo.getCellphonePrefix() != null){
                user.setCellphonePrefix(updateInfo.getCellphonePrefix());
            }
            this.userCrudService.update(user);
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    @Transactional
    public void updateUserEmail(final long userSid, final UpdatePasswordByAccountVO updateInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        // The old email is captured before overwriting so the contact-change message can report
        // both values.
        final String oldEmail = user.getEmail();
        // The email is changed only after the remote service confirms the code for the
        // "updateEmail" scene; otherwise a verification-code error is thrown.
        if (this.remoteEMCService.checkVerificationCode(updateInfo.getAccount(), "updateEmail", updateInfo.getVerificationCode())) {
            user.setEmail(updateInfo.getAccount());
            this.userCrudService.update(user);

            //如果更换了 需要修改个人租户的邮箱
            final Tenant tenant = this.tenantCrudService.findIndividualTenant(user.getSid(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
            if (tenant != null) {
                tenant.setEmail(updateInfo.getAccount());
                this.tenantCrudService.update(tenant);
            }
            final ContactVO vo = new ContactVO();
            vo.setUserSid(user.getSid());
            vo.setUserId(user.getId());
            // The tenant sid comes from the current request context, not from the updated user.
            vo.setTenantSid(UserUtils.getTenantSid());
            vo.setOldEmail(oldEmail);
            vo.setEmail(updateInfo.getAccount());
            this.messageService.sendChangeContactMessage(vo);
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    public void updateUserEmail4CBM(long userSid, UpdatePasswordByAccountVO updateInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        // Relies on the request's own validity flag instead of the remote check, and neither syncs
        // the individual tenant nor sends a contact-change message.
        if (updateInfo.verificationCodeIsValid()) {
            user.setEmail(updateInfo.getAccount());
            this.userCrudService.update(user);
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    @Transactional
    public void unfreeze(UserUnfreezeDTO dto) {
        // The remote check includes dto.getType() for the "unfreezelogin" scene. Only on success
        // does the login-failure service lift the freeze for dto.getId().
        if (this.remoteEMCService.checkVerificationCode(dto.getId(), "unfreezelogin", dto.getVerificationCode(), dto.getType())) {
            this.loginFailureHandlingService.unfreeze(dto.getId());
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    public void updateUserAgreeAgreement(long userSid, UpdatePasswordByAccountVO updateUserInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        user.setAgreeAgreement(updateUserInfo.getAgreeAgreement());
        userCrudService.update(user);
        // The remote change log is attributed to the authored system and user from the request
        // context, not to the target userSid.
        remoteLMCService.saveAgreeAgreementChangeLog(UserUtils.getAuthoredSys(),UserUtils.getAuthoredUser(),
                user.getAgreeAgreement());
    }

    @Override
    public void updateDevAgreement(long userSid, UpdatePasswordByAccountVO updateUserInfo) {
        final User user = this.userCrudService.findBySid(userSid);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        // The flag is stored as given, with no change log or notification.
        user.setDevAgreementSigned(updateUserInfo.getDevAgreementSigned());
        userCrudService.update(user);
    }
}
