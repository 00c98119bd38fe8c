/*
 * Applies edit requests to a stored tenant and the records tied to it. update loads the tenant and
 * its owner user and changes them in memory in one of two ways, chosen by enterprise type. It then
 * applies shared flags, syncs several tenant metadata values, may notify remote services, and
 * saves the tenant and then the user. updateTenantCreator moves ownership to the type-0 user found
 * by email and disables the old owner's membership. updateDevTenantInfo merges developer data into
 * the tenant and saves certification and servicer records in one transaction.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.authentication.UserCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.servicer.ServicerService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.UpdateTenantService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton whose only fields are field-injected collaborators, so calls share no request
 * state.
 */
@Service
public class UpdateTenantServiceImpl implements UpdateTenantService {

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantCertificationCrudService tenantCertificationCrudService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserCertificationCrudService userCertificationCrudService;

    @Autowired
    private OmcService omcService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private CertificationRepository certificationRepository;

    @Autowired
    private ServicerService servicerService;
    @Autowired
    private UserInRoleService userInRoleService;

    /**
     * Fails with BusinessException when the sid matches no tenant or the tenant's owner user is
     * missing. Every BusinessException this method throws comes before any remote call, metadata
     * write or save, so a rejected request changes nothing.
     */
    @Override
    public void update(final UpdateTenantInfoVO updateTenantInfoVO) {
        Assert.notNull(updateTenantInfoVO, "updateTenantInfoVO is null");
        final Tenant tenant = this.tenantCrudService.findBySid(updateTenantInfoVO.getSid());

        /**
         * 不能修改成某帐号名中包含的email和telephone
         */
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED,
                                        updateTenantInfoVO.getSid());
        }
        // The owner is loaded for every tenant type and saved at the end, even when only the
        // tenant changed.
        final User user = this.userCrudService.findBySid(tenant.getOwnerUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST,
                                        tenant.getOwnerUserSid());
        }

        // Calling equals on the constant means a null enterpriseType is not an error and takes the
        // non-individual branch.
        if (TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue()
                                                      .equals(tenant.getEnterpriseType())) {//个人企业
            // A null or empty email keeps the current one. A different email is rejected if any
            // user of type 0 already has it. For example, an owner with a@x asking for b@x fails
            // when b@x is taken, and asking for a@x again does nothing.
            if (!StringUtils.isEmpty(updateTenantInfoVO.getEmail())) {
                // 新邮箱与老邮箱不一致
                if (!updateTenantInfoVO.getEmail()
                                       .equals(user.getEmail())) {
                    // 如果旧邮箱为空，或新邮箱與旧邮箱不一致
                    if (StringUtils.isEmpty(user.getEmail()) || !user.getEmail()
                                                                     .equals(updateTenantInfoVO.getEmail())) {
                        // 判断新邮箱是否已被其他用户使用
                        if (userRepository.existsByEmailAndType(updateTenantInfoVO.getEmail(),
                                                                0)) {
                            throw new BusinessException(I18nError.EMAIL_HAS_EXIST,
                                                        updateTenantInfoVO.getEmail());
                        }
                    }
                    // Tenant and owner get the same email, so they stay in step for individual
                    // tenants.
                    tenant.setEmail(updateTenantInfoVO.getEmail());
                    user.setEmail(updateTenantInfoVO.getEmail());
                }
            }

            // Works like the email rules above: an empty value leaves the phone unchanged, and a
            // new phone is checked for duplicates, also when the owner had no phone.
            if (!StringUtils.isEmpty(updateTenantInfoVO.getTelephone())) {
                if (!updateTenantInfoVO.getTelephone()
                                       .equals(user.getTelephone())) {
                    if (StringUtils.isEmpty(user.getTelephone()) || !user.getTelephone()
                                                                         .equals(updateTenantInfoVO.getTelephone())) {
                        if (userRepository.existsByTelephoneAndType(updateTenantInfoVO.getTelephone(),
                                                                    0)) {
                            throw new BusinessException(I18nError.PHONE_HAS_EXIST,
                                                        updateTenantInfoVO.getTelephone());
                        }
                    }
                    tenant.setTelephone(updateTenantInfoVO.getTelephone());
                    user.setTelephone(updateTenantInfoVO.getTelephone());
                }
            }

            // 账号简称非空校验
            if (!StringUtils.isEmpty(updateTenantInfoVO.getName())) {
                // The tenant name always follows a non-empty request name. The owner's name
                // changes only when the owner has no user certification record, so a certified
                // name is kept.
                tenant.setName(updateTenantInfoVO.getName());
                if (!this.userCertificationCrudService.existsByUserSid(user.getSid())) {
                    user.setName(updateTenantInfoVO.getName());
                }
            }

            // Address is copied without a null check, so a null request address clears it on both
            // tenant and owner.
            tenant.setAddress(updateTenantInfoVO.getAddress());
            user.setAddress(updateTenantInfoVO.getAddress());
        } else {

            // For non-individual tenants these fields are copied as they are, so a null in the
            // request clears the stored value; a null open flag leaves it unchanged.
            tenant.setCustomerId(updateTenantInfoVO.getCustomerId());

            tenant.setEmail(updateTenantInfoVO.getEmail());

            tenant.setTelephone(updateTenantInfoVO.getTelephone());

            tenant.setContacts(updateTenantInfoVO.getContacts());

            tenant.setDescription(updateTenantInfoVO.getDescription());

            tenant.setStaffSize(updateTenantInfoVO.getStaffSize());

            Optional.ofNullable(updateTenantInfoVO.getOpen()).ifPresent(tenant::setOpen);

            tenant.setImageUrl(updateTenantInfoVO.getImageUrl());

            tenant.setAddress(updateTenantInfoVO.getAddress());

            tenant.setExplain(updateTenantInfoVO.getExplain());

            // 已认证且带有认证账号时不允许修改帐号简称
            final TenantCertification tenantCertification = this.tenantCertificationCrudService
                    .findByTenantSid(updateTenantInfoVO.getSid());
            // With a passed certification, any name that differs from the current one counts as a
            // change. It is rejected when the certification has an account id; otherwise it is
            // applied even if empty. For example, a current name "A" and a null request name with
            // no account id leaves the tenant name null.
            if (tenantCertification != null && tenantCertification.isPassed()) {
                if (!tenant.getName()
                           .equals(updateTenantInfoVO.getName())) {
                    if (!StringUtils.isEmpty(tenantCertification.getAccountId())) {
                        throw new BusinessException(I18nError.COMPANY_NAME_UPDATE_FAILED,
                                                    tenant.getId());
                    }
                    tenant.setName(updateTenantInfoVO.getName());
                }
            } else {
                // Without a passed certification, an empty request name keeps the current name.
                if (!StringUtils.isEmpty(updateTenantInfoVO.getName())) {
                    tenant.setName(updateTenantInfoVO.getName());
                }
            }
        }

        // The tenant's flag is read as a Boolean and compared with equals against the request
        // value.
        final Boolean test = tenant.isTestTenant();
        // A null test flag in the request leaves the tenant flag unchanged.
        if (updateTenantInfoVO.getTestTenant() != null && !test.equals(updateTenantInfoVO.getTestTenant())) {
            tenant.setTestTenant(updateTenantInfoVO.getTestTenant());

            // The order service is told about the new test flag only when it actually changes, and
            // before the tenant itself is saved.
            this.omcService.OrderUpdateTestTenant(tenant.getId(),
                                                  updateTenantInfoVO.getTestTenant());
        }

        // 是否经销商
        if (updateTenantInfoVO.getDealer() != null && tenant.isDealer() != updateTenantInfoVO.getDealer()
                .booleanValue()) {
            // A null dealer value keeps the current setting; a value is written only when it
            // differs.
            tenant.setDealer(updateTenantInfoVO.getDealer());
        }

        // 是否设置潜客编号
        if (!StringUtils.isEmpty(updateTenantInfoVO.getPotentialCustomerId())
                && !updateTenantInfoVO.getPotentialCustomerId()
                                      .equals(tenant.getPotentialCustomerId())) {
            // An empty request value is ignored, so this method can set or change the potential
            // customer id but not clear it.
            tenant.setPotentialCustomerId(updateTenantInfoVO.getPotentialCustomerId());
        }

        // 是否eoc组织
        if (updateTenantInfoVO.getEoc() != null && tenant.isEoc() != updateTenantInfoVO.getEoc()
                .booleanValue()) {
            // Only a false-to-true change starts the remote initialization. A true-to-false change
            // just stores the flag.
            tenant.setEoc(updateTenantInfoVO.getEoc());
            // 如果是eoc租户，对eoc进行初始化
            if (updateTenantInfoVO.getEoc()) {
                // The name sent is the one already updated above, so initialization sees this
                // request's name.
                final TenantInfoVO tenantInfoVO = new TenantInfoVO();
                tenantInfoVO.setSid(tenant.getSid());
                tenantInfoVO.setId(tenant.getId());
                tenantInfoVO.setName(tenant.getName());
                this.remoteEocService.initialize(tenantInfoVO);
            }
        }

        // 设置企业微信
        if (updateTenantInfoVO.getCorpWechat() != null) {
            // For this flag and those below, null keeps the stored value. Experience is the
            // exception: null resets it to false.
            tenant.setCorpWechat(updateTenantInfoVO.getCorpWechat());
        }

        //有选择此选项
        if (updateTenantInfoVO.getEnableMapping() != null) {
            tenant.setEnableMapping(updateTenantInfoVO.getEnableMapping());
        }
        //设置钉钉
        Optional.ofNullable(updateTenantInfoVO.getCorpDingTalk()).ifPresent(tenant::setCorpDingTalk);
        //设置第三方登入
        Optional.ofNullable(updateTenantInfoVO.getCorpFeiShu()).ifPresent(tenant::setCorpFeiShu);
        Optional.ofNullable(updateTenantInfoVO.getAdLogin()).ifPresent(tenant::setAdLogin);
        Optional.ofNullable(updateTenantInfoVO.getSamlLogin()).ifPresent(tenant::setSamlLogin);
        Optional.ofNullable(updateTenantInfoVO.getCasLogin()).ifPresent(tenant::setCasLogin);
        Optional.ofNullable(updateTenantInfoVO.getOidcLogin()).ifPresent(tenant::setOidcLogin);
        //体验停机服务设置
        tenant.setExperience(Optional.ofNullable(updateTenantInfoVO.getExperience()).orElse(false));
        //资源获取模式
        Optional.ofNullable(updateTenantInfoVO.getResAcquireMode()).ifPresent(tenant::setResAcquireMode);

        // 默认语言
        final String defaultLanguage = tenantMetadataCrudService.getTenantMetadataValue(
            tenant.getSid(),
            "basic",
            "defaultLanguage");
        // Objects.equals treats two nulls as equal, so a request with no language clears a stored
        // one but writes nothing when neither side has a value.
        if (!Objects.equals(defaultLanguage, updateTenantInfoVO.getDefaultLanguage())) {
            tenantMetadataUpdateService.updateTenantMetadataValue(
                tenant.getSid(),
                "basic",
                "defaultLanguage",
                updateTenantInfoVO.getDefaultLanguage());
        }

        // 联系人设置企业ID
        final String corpId = tenantMetadataCrudService.getTenantMetadataValue(
            tenant.getSid(),
            "contact",
            "corpId");
        // The contact corp id is written only for a non-empty value that differs from the stored
        // one, so it cannot be cleared here.
        if (!StringUtils.isEmpty(updateTenantInfoVO.getCorpId()) && !updateTenantInfoVO.getCorpId()
                                                                                        .equals(corpId)) {
            tenantMetadataUpdateService.updateTenantMetadataValue(
                tenant.getSid(),
                "contact",
                "corpId",
                updateTenantInfoVO.getCorpId());

            //第一次新增不需要触发
            if (corpId != null) {
                // A null stored value marks the first assignment, which skips the remote EMC
                // update; later changes are pushed to it.
                remoteEMCService.updateCorpids(tenant.getId(),
                                               updateTenantInfoVO.getCorpId());
            }
        }

        //設置钉钉企业ID
        final String dingTalkCorpId = tenantMetadataCrudService.getTenantMetadataValue(
            tenant.getSid(),
            "corpId",
            ComeFromEnum.DINGDING.getId());

        // Runs only when the DingTalk switch is off, and that switch already includes this
        // request's value. The null-safe comparison means a null request id clears a stored one.
        if (!tenant.isCorpDingTalk() && !ObjectUtils.nullSafeEquals(dingTalkCorpId,
                                                                    updateTenantInfoVO.getDingTalkCorpId())) {
            tenantMetadataUpdateService.updateTenantMetadataValue(tenant.getSid(),
                                                                  "corpId",
                                                                  ComeFromEnum.DINGDING.getId(),
                                                                  updateTenantInfoVO.getDingTalkCorpId());
        }

        // A missing double-check value is stored as false rather than left unchanged.
        tenant.setDoubleCheck(null == updateTenantInfoVO.getDoubleCheck() ? Boolean.FALSE : updateTenantInfoVO.getDoubleCheck());
        // These fields are copied as they are, so null in the request clears them.
        tenant.setIdentityCodeAcceptType(updateTenantInfoVO.getIdentityCodeAcceptType());

        tenant.setVersion(updateTenantInfoVO.getVersion());
        tenant.setTenantPurpose(updateTenantInfoVO.getTenantPurpose());
        tenant.setFoundDate(updateTenantInfoVO.getFoundDate());
        tenant.setWebsite(updateTenantInfoVO.getWebsite());

        // The tenant is saved before the owner user; each is written through its own service call.
        this.tenantCrudService.update(tenant);
        this.userCrudService.update(user);
    }

    /**
     * Ownership moves only to an existing user of type 0 with the given email and only to a user
     * other than the current owner; otherwise EMAIL_CREATOR_ERROR is thrown. The steps run in this
     * order: ensure membership, set the owner and save, grant the admin role, disable the old
     * owner's membership, then clear the old owner's default tenant.
     */
    @Override
    public void updateTenantCreator(final UpdateTenantInfoVO updateTenantInfoVO) {
        Assert.notNull(updateTenantInfoVO, "updateTenantInfoVO is null");
        final User user = this.userRepository.findFirstByEmailAndType(updateTenantInfoVO.getEmail(),
                                                                      0);
        if (user == null) {
            throw new BusinessException(I18nError.EMAIL_NOT_CONTAIN_USER, updateTenantInfoVO.getEmail());
        }
        final Tenant tenant = this.tenantCrudService.findBySid(updateTenantInfoVO.getSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED,
                                        updateTenantInfoVO.getSid());
        }
        final long oldOwnerUserSid = tenant.getOwnerUserSid();
        if (user.getSid() != oldOwnerUserSid) {
            // A membership row that exists but is disabled blocks the transfer, because the new
            // owner would be locked out.
            final UserInTenant userInTenant = this.userInTenantCrudService.findByUnionKey(tenant.getSid(),
                                                                                          user.getSid());
            //如果在租户关系表中存在但已被禁用，提示 email 用户已被禁用
            if (userInTenant != null && userInTenant.isDisabled()) {
                throw new BusinessException(I18nError.EMAIL_USER_IS_DISABLE, updateTenantInfoVO.getEmail(), user.getId());
            }
            //当前账号只存在 user 表，user_in_tenant 表 没有账号信息
            if (userInTenant == null) {
                // The membership is created first, so the new owner belongs to the tenant before
                // being made owner and given the admin role.
                final UserInTenant newUserInTenant = new UserInTenant();
                newUserInTenant.setUserSid(user.getSid());
                newUserInTenant.setTenantSid(tenant.getSid());
                this.userInTenantCrudService.create(newUserInTenant);
            }

            // The tenant email is set to the new owner's email, the same address used for the
            // lookup.
            tenant.setEmail(updateTenantInfoVO.getEmail());
            tenant.setOwnerUserSid(user.getSid());
            this.tenantCrudService.update(tenant);
            this.userInRoleService.addAdminRole(tenant, user);

            // The previous owner keeps a membership row, but it is disabled rather than deleted.
            this.userInTenantCrudService.disable(tenant.getSid(), oldOwnerUserSid);

            final User targetUser = this.userCrudService.findBySid(oldOwnerUserSid);
            // The default is reset to 0 only when it pointed at this tenant. For example, a
            // default of 42 on tenant 42 becomes 0, while a default of 7 stays.
            if (targetUser.getDefaultTenantSid() > 0L && targetUser.getDefaultTenantSid() == tenant.getSid()) {
                targetUser.setDefaultTenantSid(0L);
                this.userCrudService.update(targetUser);
            }
        } else {
            throw new BusinessException(I18nError.EMAIL_CREATOR_ERROR, updateTenantInfoVO.getEmail());
        }
    }

    /**
     * All writes in this method share one Spring transaction, so a failure while saving the
     * certification or servicer rolls back the tenant update too. Returns the tenant's sid.
     */
    @Transactional
    @Override
    public Long updateDevTenantInfo(DevTenantInfoVO devTenantVO) {
        Assert.notNull(devTenantVO, "devTenantVO is null");
        final Tenant tenant = this.tenantCrudService.findBySid(devTenantVO.getSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, devTenantVO.getSid());
        }
        // Sid and id are captured before the merge copies request fields over the tenant. The id
        // is restored right after, and the sid is used for the related records.
        final long tenantSid = tenant.getSid();
        final String tenantId = tenant.getId();
        //更新Tenant
        BeanUtils.mergeDifferentTypeObject(devTenantVO, tenant);
        //不能改变id
        tenant.setId(tenantId);
        // The found date is set explicitly after the merge, so the request value wins even when it
        // is null.
        tenant.setFoundDate(devTenantVO.getFoundDate());
        this.tenantCrudService.update(tenant);

        //更新认证信息
        final DevTenantCertificationVO certificationVO = devTenantVO.getTenantCertification();
        if (certificationVO != null) {
            // Each tenant has at most one certification row, found by tenant sid. A missing row is
            // created, and its create fields are set only then.
            DevCertificationDO devCertification = certificationRepository.findByTenantSid(tenantSid);
            if (devCertification == null) {
                devCertification = new DevCertificationDO();
                devCertification.setTenantSid(tenantSid);
                EntityUtils.setCreateFields(devCertification);
            }
            // The legal name comes from the top-level request, not from the certification part.
            devCertification.setLegalName(devTenantVO.getLegalName());
            devCertification.setLicenseNumber(certificationVO.getLicenseNumber());
            devCertification.setLicenseNumberFrontImageUrl(certificationVO.getLicenseNumberFrontImageUrl());
            devCertification.setLicenseNumberBackImageUrl(certificationVO.getLicenseNumberBackImageUrl());
            devCertification.setLicenseNumberGroupImageUrl(certificationVO.getLicenseNumberGroupImageUrl());
            devCertification.setLicenseNumberImageUrl(certificationVO.getLicenseNumberImageUrl());
            // Modify fields are stamped on every save, whether the row is new or existing.
            EntityUtils.setModifyFields(devCertification);
            certificationRepository.save(devCertification);
        }

        //更新servicer
        final ServicerVO servicerVO = devTenantVO.getServicer();
        // The servicer's tenant sid is overwritten with this tenant's, and createServicer is
        // called each time a servicer is sent.
        if (servicerVO != null) {
            servicerVO.setTenantSid(tenantSid);
            servicerService.createServicer(servicerVO);
        }
        return tenantSid;
    }

}
