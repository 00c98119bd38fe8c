/*
 * Turns IAM events such as tenant registration and audit, join requests, invitations, contact
 * changes, password delivery and trial or identity applications into MessageBody objects, each
 * with an op type and a payload. Most methods load the tenant or user through the CRUD services,
 * copy the needed fields into a TenantMessageInfo, MessageContactInfo or plain map, and publish it
 * through the producer service. Op types come from MailTypeEnum names, string literals, or
 * per-application dictionary entries that replace the default. The two test-account methods go
 * through the remote EMC service instead. Some methods catch and log failures; others let
 * exceptions reach the caller.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import cn.hutool.core.date.DateUtil;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyIdentityTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerEmailVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantTransferOwnerUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.ContactVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAccountPasswordVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.ServicerMapper;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.MailTypeEnum;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.UpdateTenantCreatorMessageVO;
import com.drarenor.dap.middleware.iam.support.stream.producer.domain.MessageContactInfo;
import com.drarenor.dap.middleware.iam.support.stream.producer.domain.TenantMessageInfo;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class MessageServiceImpl implements MessageService {

    private static final Logger logger = LoggerFactory.getLogger(MessageServiceImpl.class);

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private ServicerMapper servicerMapper;

    /**
     * Every public send method publishes through this, except the two test-account methods, which
     * use remoteEMCService.
     */
    @Autowired
    private ProducerService producerService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    /**
     * Holds per-application overrides. A lookup passes a MailTypeEnum category name plus an
     * application code, and the returned entry's dictValue becomes the op type in place of the
     * default.
     */
    @Autowired
    private DictDataService dictDataService;

    /**
     * 发送注册消息提醒给相关管理员
     */
    @Override
    public void sendRegisterMessage(Tenant tenant, String code) {
        // A null tenant returns before the try block, because the catch handler logs
        // tenant.getId(). The code parameter is not read here.
        if (tenant == null) {
            return;
        }
        try {
            MessageBody messageInfo = new MessageBody();

            // ISV tenants do not get the tenant-register event. The servicer record for the tenant
            // sid is tagged "ISV" and sent twice, audit template first and apply template second,
            // and the method then returns without publishing the tenant.
            if (tenant.isIsv()) {
                ServicerEmailVO servicerEmailVO = servicerMapper.getServicerTenant(tenant.getSid());
                servicerEmailVO.setCode("ISV");
                sendServicerApplyEmail(servicerEmailVO, MailTypeEnum.IAM_SERVICE_AUDIT.name());
                sendServicerApplyEmail(servicerEmailVO, MailTypeEnum.IAM_SERVICE_APPLY.name());
                return;
            } else {
                messageInfo.setOpType(MailTypeEnum.IAM_TENANT_REGISTER.name());
            }


            // The payload is the Tenant entity itself, not a TenantMessageInfo, so consumers of
            // IAM_TENANT_REGISTER receive every field the entity exposes.
            messageInfo.setData(tenant);

            producerService.msg(messageInfo);
        } catch (Exception e) {
            logger.error("发送租户" + tenant.getId() + "注册消息失败:" + e);
        }
    }

    /**
     * 发送租户导出操作失败消息提醒
     */
    @Override
    public void sendTenantExportDataFailMessage(TenantDataExportRecord tenantDataExportRecord) {
        // The record is used without a null check, and tenantDataExportRecord.getSid() also
        // appears in the catch message. The tenant looked up by the record's tenantSid is expected
        // to exist. An exception from either lookup is logged, not rethrown.
        try {
            Tenant tenant = tenantCrudService.findBySid(tenantDataExportRecord.getTenantSid());

            MessageBody messageInfo = new MessageBody();

            messageInfo.setOpType(MailTypeEnum.IAM_TENANT_EXPORT_DATA_FAIL.name());

            TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

            tenantMessageInfo.setTenantId(tenant.getId());

            tenantMessageInfo.setTenantName(tenant.getName());

            tenantMessageInfo.setSid(tenant.getSid());

            // Only the calendar day of the record's creation date is kept, so a record created
            // late on the first of the month is sent as "yyyy-MM-dd" for that day. The formatter
            // needs a temporal value such as a LocalDateTime.
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

            String applyDate = dateTimeFormatter.format(tenantDataExportRecord.getCreateDate());
            tenantMessageInfo.setApplyDate(applyDate);

            tenantMessageInfo.setUserSid(tenantDataExportRecord.getCreateBy());

            // The requesting user is optional. When createBy matches no user, the message still
            // goes out with userSid but without a user name or id.
            User user = userCrudService.findBySid(tenantDataExportRecord.getCreateBy());
            if (user != null) {
                tenantMessageInfo.setUserName(user.getName());
                tenantMessageInfo.setUserId(user.getId());
            }

            // The content field carries the export record's id, so consumers can refer back to the
            // failed export.
            tenantMessageInfo.setContent(tenantDataExportRecord.getId());

            messageInfo.setData(tenantMessageInfo);

            producerService.msg(messageInfo);
        } catch (Exception e) {
            logger.error("发送租户" + tenantDataExportRecord.getSid() + "导出消息失败:" + e);
        }

    }

    /**
     * Publishes nothing if the audited tenant or its owner user cannot be found. The op type
     * depends on the tenant kind: ISV tenants get the service-pass template and others the
     * tenant-register-pass template.
     */
    @Override
    public void sendConfirmSuccessMessage(TenantAuditVO tenantAuditVO) {
        if (tenantAuditVO == null) {
            return;
        }
        try {
            MessageBody messageInfo = new MessageBody();

            Tenant tenant = tenantCrudService.findBySid(tenantAuditVO.getSid());

            if (tenant != null) {
                if (tenant.isIsv()) {
                    messageInfo.setOpType(MailTypeEnum.IAM_SERVICE_PASS_AUDIT.name());
                } else {
                    messageInfo.setOpType(MailTypeEnum.IAM_TENANT_REGISTER_PASS.name());
                }

                // The recipient is the tenant owner found through ownerUserSid, not whoever
                // performed the audit.
                User user = userCrudService.findBySid(tenant.getOwnerUserSid());

                if (user != null) {
                    TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

                    tenantMessageInfo.setUserId(user.getId());
                    tenantMessageInfo.setUserName(user.getName());
                    tenantMessageInfo.setTenantId(tenant.getId());
                    tenantMessageInfo.setTenantName(tenant.getName());
                    tenantMessageInfo.setCreateDate(tenant.getCreateDate());
                    tenantMessageInfo.setEnterpriseType(tenant.getEnterpriseType());

                    messageInfo.setData(tenantMessageInfo);

                    producerService.msg(messageInfo);
                }

            }
        } catch (Exception e) {
            logger.error("发送注册消息失败:" + e);
        }
    }

    /**
     * Mirrors sendConfirmSuccessMessage with the reject templates. It also copies the auditor's
     * explanation into the description so the owner sees why the registration was refused.
     */
    @Override
    public void sendConfirmFailMessage(TenantAuditVO tenantAuditVO) {
        if (tenantAuditVO == null) {
            return;
        }
        try {
            MessageBody messageInfo = new MessageBody();

            Tenant tenant = tenantCrudService.findBySid(tenantAuditVO.getSid());


            if (tenant != null) {
                if (tenant.isIsv()) {
                    messageInfo.setOpType(MailTypeEnum.IAM_SERVICE_REFUSE_APPLY.name());
                } else {
                    messageInfo.setOpType(MailTypeEnum.IAM_TENANT_REGISTER_REJECT.name());
                }

                User user = userCrudService.findBySid(tenant.getOwnerUserSid());

                if (user != null) {
                    TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

                    tenantMessageInfo.setUserId(user.getId());
                    tenantMessageInfo.setUserName(user.getName());
                    tenantMessageInfo.setTenantName(tenant.getName());
                    tenantMessageInfo.setTenantId(tenant.getId());
                    tenantMessageInfo.setDescription(tenantAuditVO.getExplain());
                    tenantMessageInfo.setCreateDate(tenant.getCreateDate());
                    tenantMessageInfo.setEnterpriseType(tenant.getEnterpriseType());

                    messageInfo.setData(tenantMessageInfo);

                    producerService.msg(messageInfo);
                }

            }
        } catch (Exception e) {
            logger.error("发送注册消息失败:" + e);
        }
    }

    /**
     * A sid of zero counts as "no tenant" and publishes nothing. Otherwise the payload is a
     * TenantVO with only the sid set.
     */
    @Override
    public void sendCancelTenantMessage(long tenantSid) {
        if (tenantSid == 0) {
            return;
        }
        try {
            MessageBody messageInfo = new MessageBody();

            messageInfo.setOpType(MailTypeEnum.CANCEL.name());
            TenantVO tenantVO = new TenantVO();

            tenantVO.setSid(tenantSid);
            messageInfo.setData(tenantVO);

            producerService.msg(messageInfo);
        } catch (Exception e) {
            logger.error("发送取消创建租户消息失败:" + e);
        }
    }

    /**
     * The zero checks sit inside the try block, unlike the null guards of the audit methods.
     * Either sid being zero returns silently.
     */
    @Override
    public void sendApplyMessage(long userSid, long tenantSid, String inviteApp) {
        try {
            if (userSid == 0 || tenantSid == 0) {
                return;
            }
            MessageBody messageInfo = new MessageBody();

            messageInfo.setOpType(MailTypeEnum.IAM_USER_APPLY.name());

            // A non-blank inviteApp may map, in the USER_APPLY_JOIN_TENANT category, to an
            // application-specific op type. With no entry, the default IAM_USER_APPLY stays.
            if (StringUtils.hasText(inviteApp)) {
                DictData data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.USER_APPLY_JOIN_TENANT.name(), inviteApp));
                if (null != data) {
                    messageInfo.setOpType(data.getDictValue());
                }
            }

            Tenant tenant = tenantCrudService.findBySid(tenantSid);
            User user = userCrudService.findBySid(userSid);

            if (tenant != null && user != null) {
                TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

                tenantMessageInfo.setUserName(user.getName());
                tenantMessageInfo.setUserId(user.getId());
                tenantMessageInfo.setTenantId(tenant.getId());
                tenantMessageInfo.setTenantName(tenant.getName());
                // The apply date is the server's current day in its default time zone, not a date
                // stored with the request.
                tenantMessageInfo.setApplyDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // The contact payload is a one-entry map {"id": tenantId}, for example {"id":
                // "T100"} for tenant id T100.
                tenantMessageInfo.setContact(Collections.singletonMap("id", tenant.getId()));

                messageInfo.setData(tenantMessageInfo);

                producerService.msg(messageInfo);
            }

        } catch (Exception e) {
            logger.error("发送用户申请加入企业消息失败:", e);
        }
    }

    /**
     * Only the publish is inside the try block. Tenant and user lookups, and a null tenant, raise
     * exceptions to the caller. The invite date is the server's current day, and the channel list
     * is fixed to email.
     */
    @Override
    public void sendInviteMessage(long tenantSid, String invitedUser, String inviteContent, List<String> appIds, boolean isNeedRegister, String inviteApp, Long invitedSid, String language) {
        MessageBody messageInfo = new MessageBody();
        TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();
        tenantMessageInfo.setInviteUserName(UserUtils.getUserName());
        tenantMessageInfo.setTypes(Arrays.asList("email"));
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // isNeedRegister picks between two payloads. A person not yet registered gets a register
        // invitation addressed to the invitedUser string. A registered user is looked up and gets
        // a login invitation.
        if (isNeedRegister) {
            tenantMessageInfo.setEmail(invitedUser);
            tenantMessageInfo.setContent(inviteContent);
            tenantMessageInfo.setTenantId(tenant.getId());
            tenantMessageInfo.setTenantName(tenant.getName());
            tenantMessageInfo.setContent(inviteContent);
            tenantMessageInfo.setAppIds(appIds);
            tenantMessageInfo.setInviteDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            tenantMessageInfo.setInvitedSid(invitedSid);
            // No user record exists yet, so the invited address itself goes into userId as well as
            // email.
            tenantMessageInfo.setUserId(invitedUser);
            messageInfo.setData(tenantMessageInfo);

            //获取模板
            String mailType = getInviteRegisterMailType(invitedUser, inviteApp, language);
            messageInfo.setOpType(mailType);
        } else {
            // The same invitedUser string is matched against user id, email and telephone at once,
            // so any of the three identifies the invitee. The result is used without a null check.
            User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(invitedUser, invitedUser, invitedUser, null);
            tenantMessageInfo.setUserId(user.getId());
            tenantMessageInfo.setUserName(user.getName());
            tenantMessageInfo.setTenantId(tenant.getId());
            tenantMessageInfo.setTenantName(tenant.getName());
            tenantMessageInfo.setContent(inviteContent);
            tenantMessageInfo.setAppIds(appIds);
            tenantMessageInfo.setInviteDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            tenantMessageInfo.setInvitedSid(invitedSid);
            messageInfo.setData(tenantMessageInfo);

            //获取模板
            String mailType = getInviteLoginMailType(invitedUser, inviteApp, language, tenantMessageInfo);
            messageInfo.setOpType(mailType);
        }

        try {
            producerService.msg(messageInfo);
        } catch (Exception e) {
            logger.error(String.format("企业[%s]发送邀请用户[%s]加入邮件失败!", tenant.getId(), invitedUser), e);
            logger.error("发送企业邀请用户加入消息失败:", e);
        }

    }

    private String getInviteRegisterMailType(String invitedUser, String inviteApp, String language) {
        String mailType;
        // Addresses on the fixed domain suffix ignore language. They get the domain-specific login
        // constant, which a dictionary entry for inviteApp under the INVITE_..._USER_REGISTER
        // category can replace.
        if (invitedUser.toLowerCase().endsWith("@company.example")) {
            mailType = MailTypeEnum.IAM_INVITE_DRARENOR_USER_LOGIN.name();
            if (com.drarenor.dap.middleware.util.StringUtils.hasLength(inviteApp)) {
                DictData dictData = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name(), inviteApp));
                if (null != dictData) {
                    mailType = dictData.getDictValue();
                }
            }
        } else {
            // Default for other addresses is the zh_CN register template. A dictionary hit for
            // inviteApp returns at once, so an application-specific template always beats the
            // language choice below.
            mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_ZH_CN.name();
            if (com.drarenor.dap.middleware.util.StringUtils.hasLength(inviteApp)) {
                DictData dictData = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_REGISTER.name(), inviteApp));
                if (null != dictData) {
                    return dictData.getDictValue();
                }
            }
            // Language resolution: an empty language uses the deployment country, where "TW" in
            // any case gives zh_TW and anything else keeps zh_CN. An explicit code is matched
            // case-insensitively, so "EN_us" selects EN_US. An unrecognised code such as "fr_FR"
            // keeps zh_CN.
            if (StringUtils.isEmpty(language)) {
                if ("TW".equalsIgnoreCase(envProperties.getCountry())) {
                    mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_ZH_TW.name();
                }
            } else if (language.equalsIgnoreCase("zh_CN")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_ZH_CN.name();
            } else if (language.equalsIgnoreCase("zh_TW")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_ZH_TW.name();
            } else if (language.equalsIgnoreCase("en_US")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_EN_US.name();
            } else if (language.equalsIgnoreCase("vi_VN")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_REGISTER_VI_VN.name();
            }
        }
        return mailType;
    }

    /**
     * inviteApp is compared case-sensitively. "dev" and "ISV" each have their own template pair
     * that skips language and dictionary lookups. "Dev" or "isv" fall through to the general
     * branch.
     */
    private String getInviteLoginMailType(String invitedUser, String inviteApp, String language, TenantMessageInfo tenantMessageInfo) {
        String mailType;
        if ("dev".equals(inviteApp)) {
            // Only the dev and ISV branches put the invitee's address into the payload email. The
            // general login branch leaves email unset.
            tenantMessageInfo.setEmail(invitedUser);
            // Same case-insensitive domain-suffix test as in the register helper. Matching
            // addresses get the domain-specific dev template.
            if (invitedUser.toLowerCase().endsWith("@company.example")) {
                mailType = MailTypeEnum.DEV_INVITE_DRARENOR_USER_LOGIN.name();
            } else {
                mailType = MailTypeEnum.DEV_INVITE_USER_LOGIN.name();
            }
        } else if ("ISV".equals(inviteApp)) {
            tenantMessageInfo.setEmail(invitedUser);
            if (invitedUser.toLowerCase().endsWith("@company.example")) {
                mailType = MailTypeEnum.ISV_INVITE_DRARENOR_USER_LOGIN.name();
            } else {
                mailType = MailTypeEnum.ISV_INVITE_USER_LOGIN.name();
            }
        } else {
            // General login invitations choose a template by language with the same rules as the
            // register helper: empty uses the country, "TW" gives zh_TW, and an unknown code keeps
            // zh_CN.
            mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_ZH_CN.name();
            if (StringUtils.isEmpty(language)) {
                if ("TW".equalsIgnoreCase(envProperties.getCountry())) {
                    mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_ZH_TW.name();
                }
            } else if (language.equalsIgnoreCase("zh_CN")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_ZH_CN.name();
            } else if (language.equalsIgnoreCase("zh_TW")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_ZH_TW.name();
            } else if (language.equalsIgnoreCase("en_US")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_EN_US.name();
            } else if (language.equalsIgnoreCase("vi_VN")) {
                mailType = MailTypeEnum.IAM_INVITE_USER_LOGIN_VI_VN.name();
            }

            // Unlike the register helper, the dictionary lookup runs after the language choice and
            // overwrites it, so the outcome is the same: an entry under INVITE_USER_LOGIN for
            // inviteApp always wins.
            if (StringUtils.hasText(inviteApp)) {
                DictData dictData = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_LOGIN.name(), inviteApp));
                if (null != dictData) {
                    mailType = dictData.getDictValue();
                }
            }
        }
        return mailType;
    }

    /**
     * 发送用户加入企业成功的邮件
     */
    @Override
    public void sendApplyJoinTenantMessage(long userSid, long tenantSid) {
        // Sends the join-approved template only when both sids are non-zero and both records
        // exist. Lookup failures are logged, not rethrown.
        try {
            if (userSid == 0 || tenantSid == 0) {
                return;
            }
            MessageBody messageInfo = new MessageBody();

            messageInfo.setOpType(MailTypeEnum.IAM_USER_APPLY_PASS.name());

            User user = userCrudService.findBySid(userSid);
            Tenant tenant = tenantCrudService.findBySid(tenantSid);

            if (tenant != null && user != null) {
                TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

                tenantMessageInfo.setUserName(user.getName());
                tenantMessageInfo.setUserId(user.getId());
                tenantMessageInfo.setTenantName(tenant.getName());
                tenantMessageInfo.setTenantId(tenant.getId());

                messageInfo.setData(tenantMessageInfo);

                producerService.msg(messageInfo);
            }

        } catch (Exception e) {
            logger.error("发送用户成功加入企业消息失败:", e);
        }
    }

    /**
     * 发送用户被拒加入企业的邮件
     */
    @Override
    public void sendRefuseJoinTenantMessage(long userSid, long tenantSid) {
        // Same guards and payload as sendApplyJoinTenantMessage, with the reject op type.
        try {
            if (userSid == 0 || tenantSid == 0) {
                return;
            }
            MessageBody messageInfo = new MessageBody();

            messageInfo.setOpType(MailTypeEnum.IAM_USER_APPLY_REJECT.name());

            Tenant tenant = tenantCrudService.findBySid(tenantSid);
            User user = userCrudService.findBySid(userSid);

            if (tenant != null && user != null) {
                TenantMessageInfo tenantMessageInfo = new TenantMessageInfo();

                tenantMessageInfo.setUserId(user.getId());
                tenantMessageInfo.setUserName(user.getName());
                tenantMessageInfo.setTenantName(tenant.getName());
                tenantMessageInfo.setTenantId(tenant.getId());

                messageInfo.setData(tenantMessageInfo);

                producerService.msg(messageInfo);
            }

        } catch (Exception e) {
            logger.error("发送用户被拒加入企业消息失败:", e);
        }
    }

    @Override
    public void sendChangeContactMessage(ContactVO contactVO) {
        // Up to two messages can be published: one if the email changed and one if the telephone
        // changed. If neither differs from its old value, nothing is sent.
        try {
            if (contactVO == null) {
                return;
            }
            MessageBody messageInfo = new MessageBody();

            MessageContactInfo messageContactInfo = new MessageContactInfo();

            // A non-zero tenant sid takes precedence. The user name is filled only for contacts
            // without a tenant, so a tenant contact's message has a tenant name and no user name.
            if (contactVO.getTenantSid() != 0) {
                Tenant tenant = tenantCrudService.findBySid(contactVO.getTenantSid());
                messageContactInfo.setTenantName(tenant.getName());
            } else if (contactVO.getUserSid() != null) {
                User user = userCrudService.findBySid(contactVO.getUserSid());
                messageContactInfo.setUserName(user.getName());
            }

            // The email counts as changed only when the new value is non-empty and differs from
            // the old one. Clearing an email to empty sends no email-change message.
            if (!StringUtils.isEmpty(contactVO.getEmail()) && !contactVO.getEmail().equals(contactVO.getOldEmail())) {
                messageContactInfo.setUserId(contactVO.getUserId());
                messageContactInfo.setEmail(contactVO.getEmail());
                messageContactInfo.setOldEmail(contactVO.getOldEmail());
                messageInfo.setOpType(MailTypeEnum.IAM_EMAIL_CHANGE.name());
                messageInfo.setData(messageContactInfo);
                producerService.msg(messageInfo);

            }


            // The same MessageBody and MessageContactInfo are reused here. When both email and
            // telephone changed, the telephone message also carries the email fields set above,
            // with its op type switched to IAM_TELEPHONE_CHANGE.
            if (!StringUtils.isEmpty(contactVO.getTelephone()) && !contactVO.getTelephone().equals(contactVO.getOldTelephone())) {
                messageContactInfo.setUserId(contactVO.getUserId());
                messageContactInfo.setOldTelephone(contactVO.getOldTelephone());
                if (!StringUtils.isEmpty(contactVO.getOldTelephone())) {
                    // The mask keeps the first three and last four of eleven consecutive digits,
                    // so 13812345678 becomes 138****5678. A string with no such run of digits is
                    // returned unchanged by replaceAll.
                    messageContactInfo.setOldEncryptTelephone(contactVO.getOldTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                messageContactInfo.setTelephone(contactVO.getTelephone());
                messageContactInfo.setEncryptTelephone(contactVO.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                messageInfo.setOpType(MailTypeEnum.IAM_TELEPHONE_CHANGE.name());
                messageInfo.setData(messageContactInfo);
                producerService.msg(messageInfo);

            }

        } catch (Exception e) {
            logger.error("发送租户更改联系方式邮件失败:", e);
        }
    }

    /**
     * Builds an SMS payload as a plain map. There is no try block, so lookup or publish failures
     * reach the caller. A missing tenant does not stop the message; tenantName becomes the empty
     * string.
     */
    @Override
    public void inviteUserRegisterOrLoginSms(long tenantSid, String telephone, String userId, long inviteSid, boolean isNeedRegister, String inviteApp) {
        Map<String, Object> content = new HashMap<>();
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        content.put("tenantName", tenant == null ? "" : tenant.getName());
        content.put("telephone", telephone);
        MessageBody messageInfo = new MessageBody();
        content.put("types", Arrays.asList("sms"));
        if (isNeedRegister) {
            // Register invitations link to the market site's register page, and a non-blank
            // inviteApp may replace the op type through the INVITE_USER_REGISTER category. That is
            // the same category the email register path uses.
            content.put("marketUri", envProperties.getMarketUri() + "/register");
            messageInfo.setOpType(MailTypeEnum.IAM_INVITE_USER_REGISTER_SMS.name());
            if (StringUtils.hasText(inviteApp)) {
                DictData data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_REGISTER.name(), inviteApp));
                if (null != data) {
                    messageInfo.setOpType(data.getDictValue());
                }
            }

        } else {
            // The login link puts tenant name, invitation sid and user id into query parameters
            // as-is. For tenant "Acme", sid 42 and user "u1" the result is
            // <consoleUri>/invite-user-join?tenantName=Acme&invitedSid=42&userId=u1.
            content.put("marketUri", envProperties.getConsoleUri() + "/invite-user-join?tenantName=" + content.get("tenantName") + "&invitedSid=" + inviteSid + "&userId=" + userId);
            messageInfo.setOpType(MailTypeEnum.IAM_INVITE_USER_LOGIN_SMS.name());
            if (StringUtils.hasText(inviteApp)) {
                DictData data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_LOGIN.name(), inviteApp));
                if (null != data) {
                    messageInfo.setOpType(data.getDictValue());
                }
            }
        }

        messageInfo.setData(content);
        producerService.msg(messageInfo);
    }

    /**
     * Delegates with the fixed enterprise templates for both channels. The core method decides
     * which one is used from the VO's type flag.
     */
    @Override
    public void sendUserEnterpriseAccountPassword(UserAccountPasswordVO accountPasswordVO) {
        if (accountPasswordVO == null) {
            return;
        }
        sendUserEnterpriseAccountPasswordCore(MailTypeEnum.IAM_PASSWORD_EMAIL_SEND.name(), MailTypeEnum.IAM_PASSWORD_TELEPHONE_SEND.name(), accountPasswordVO);
    }

    /**
     * The account must be an email address, whatever the type flag is. An invalid address throws a
     * BusinessException before anything is sent.
     */
    @Override
    public void sendDevUserEnterpriseAccountPassword(UserAccountPasswordVO vo) {
        if (vo == null) return;

        MessageBody msgBody = new MessageBody();
        if (!StringUtil.checkEmail(vo.getAccount())) {
            throw new BusinessException(I18nError.USER_EMAIL_FORMAT_ERROR);
        }

        msgBody.setOpType(MailTypeEnum.IAM_DEV_PASSWORD_EMAIL_SEND.name());
        // The ISV template applies only when tenantId is non-empty and matches an ISV tenant. A
        // missing tenant or a non-ISV tenant keeps the dev template.
        if (!ObjectUtils.isEmpty(vo.getTenantId())) {
            Tenant tenant = tenantCrudService.findById(vo.getTenantId());
            if (tenant != null && tenant.isIsv()) {
                msgBody.setOpType(MailTypeEnum.IAM_ISV_PASSWORD_EMAIL_SEND.name());
            }
        }

        // Removes every "<tenantId>$" prefix from the user id, so with tenantId "T1" the id
        // "T1$alice" becomes "alice". This changes the caller's VO before it becomes the payload.
        String tenantId = String.format("%s$", vo.getTenantId());
        vo.setUserId(vo.getUserId().replace(tenantId, ""));
        msgBody.setData(vo);
        producerService.msg(msgBody);
    }

    /**
     * The op type is passed through unchanged. sendRegisterMessage calls this twice with different
     * templates for the same servicer record.
     */
    @Override
    public void sendServicerApplyEmail(ServicerEmailVO servicerEmailVO, String opType) {
        if (servicerEmailVO == null) {
            return;
        }
        MessageBody servicerEmailVOMessageInfo = new MessageBody();
        servicerEmailVOMessageInfo.setOpType(opType);
        servicerEmailVOMessageInfo.setData(servicerEmailVO);
        producerService.msg(servicerEmailVOMessageInfo);
    }

    /**
     * Publishes the ownership-transfer VO unchanged as the payload under a fixed op type. A null
     * VO is ignored.
     */
    @Override
    public void sendTenantTransferOwnerUserEmail(TenantTransferOwnerUserVO tenantTransferOwnerUserVO) {
        if (tenantTransferOwnerUserVO == null) {
            return;
        }
        MessageBody tenantTransferOwnerUserVOMessageInfo = new MessageBody();
        tenantTransferOwnerUserVOMessageInfo.setOpType(MailTypeEnum.IAM_TRANSFER_TENANT_OWNER_USER.name());
        tenantTransferOwnerUserVOMessageInfo.setData(tenantTransferOwnerUserVO);
        producerService.msg(tenantTransferOwnerUserVOMessageInfo);
    }

    /**
     * 发送Redis切换完成消息
     */
    @Override
    public void switchRedis(Object ha) {

        MessageBody messageInfo = new MessageBody();
        messageInfo.setOpType(MailTypeEnum.IAM_REDIS_SWITCH_OK.name());
        messageInfo.setData(ha);
        producerService.msg(messageInfo);
    }

    /**
     * Unlike the other methods, this one sends through the remote EMC service to the URI carried
     * in the registration info rather than through the producer.
     */
    @Override
    public void sendDevRegisterSuccessForTest(DevTestRegisterInfo devRegisterInfo) {
        MessageBody messageInfo = new MessageBody();
        messageInfo.setOpType(MailTypeEnum.IAM_DEV_APPLY_TEST_ACCOUNT_SUCCESS.name());
        messageInfo.setData(devRegisterInfo);
        remoteEMCService.sendEmailByEventId(devRegisterInfo.getSourceEmcUri(), messageInfo);
    }

    /**
     * Failure counterpart of sendDevRegisterSuccessForTest. It goes to the same source URI with
     * the fail op type.
     */
    @Override
    public void sendDevRegisterFailForTest(DevTestRegisterInfo devTestRegisterInfo) {
        MessageBody messageInfo = new MessageBody();
        messageInfo.setOpType(MailTypeEnum.IAM_DEV_APPLY_TEST_ACCOUNT_FAIL.name());
        messageInfo.setData(devTestRegisterInfo);
        remoteEMCService.sendEmailByEventId(devTestRegisterInfo.getSourceEmcUri(), messageInfo);

    }

    /**
     * Wraps the purchase-goods deletion unchanged under a fixed op type, with no null check.
     */
    @Override
    public void sendDeletePurchaseGoods(DeletePurchaseGoods goods) {
        MessageBody messageInfo = new MessageBody();
        messageInfo.setOpType(MailTypeEnum.IAM_DELETE_PURCHASE_GOODS.name());
        messageInfo.setData(goods);
        producerService.msg(messageInfo);
    }

    /**
     * 给提交转创建者申请的用户发送拒绝邮件
     */
    @Override
    public void sendRejectMessage(TransferCreatorApplication transferCreatorApplication, TransferCreatorApplicationVO body) {
        // The user is found by the application's user id and must exist. Email and phone come from
        // the application record, not from the user profile, so the reply goes to the contacts
        // given when applying.
        MessageBody messageInfo = new MessageBody();
        messageInfo.setOpType(MailTypeEnum.IAM_TRANSFER_CREATOR_REJECT.name());
        HashMap<String, String> data = new HashMap<>();
        User user = userCrudService.findById(transferCreatorApplication.getUserId());
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("rejectReason", body.getRejectReason());
        data.put("email", transferCreatorApplication.getEmail());
        data.put("phone", transferCreatorApplication.getTelephone());
        messageInfo.setData(data);
        producerService.msg(messageInfo);
    }

    /**
     * 发送修改租户创建者邮件
     */
    @Override
    public void sendUpdateTenantCreator(long tenantSid, String email, String userId, Long oldOwnerUserSid, String telephone, String type) {
        // Loads the tenant, the previous owner by sid and the new owner by user id. Any of them
        // missing causes an exception, which is logged, so no message is sent.
        try {
            Tenant tenant = tenantCrudService.findBySid(tenantSid);
            User ownerUser = userCrudService.findBySid(oldOwnerUserSid);
            User user = userCrudService.findById(userId);
            // 创建UpdateTenantCreatorMessageVO对象
            UpdateTenantCreatorMessageVO updateTenantCreatorMessageVO = new UpdateTenantCreatorMessageVO();
            updateTenantCreatorMessageVO.setType(type);
            updateTenantCreatorMessageVO.setEmail(email);
            updateTenantCreatorMessageVO.setOwnerUserId(ownerUser.getId());
            updateTenantCreatorMessageVO.setOwnerUserName(ownerUser.getName());
            updateTenantCreatorMessageVO.setUserId(user.getId());
            updateTenantCreatorMessageVO.setUserName(user.getName());
            // A null or empty customer id is sent as "" so the payload never holds null there.
            updateTenantCreatorMessageVO.setCustomerId(StringUtils.isEmpty(tenant.getCustomerId()) ? "" : tenant.getCustomerId());
            updateTenantCreatorMessageVO.setId(tenant.getId());
            updateTenantCreatorMessageVO.setName(tenant.getName());
            updateTenantCreatorMessageVO.setPhone(telephone);
            // 构建MessageInfo对象
            MessageBody bossMessage = new MessageBody();
            // The op type is a string literal, not a MailTypeEnum name, so it does not come from
            // the enum.
            bossMessage.setOpType("BOSS_UPDATE_CREATOR");
            bossMessage.setData(updateTenantCreatorMessageVO);
            // 发送消息
            producerService.msg(bossMessage);
        } catch (Exception e) {
            logger.error("修改租户创建者邮件发送失败:", e);
        }
    }

    /**
     * 发送催办提醒
     */
    @Override
    public void sendTransferCreatorReminder(TransferCreatorApplication transferCreatorApplication) {
        // The tenant found by the application's tenant sid must exist. The apply code goes under
        // "code" so the reminder can point to the pending application.
        Tenant tenant = tenantCrudService.findBySid(transferCreatorApplication.getTenantSid());
        HashMap<String, String> data = new HashMap<>();
        data.put("tenantName", tenant.getName());
        data.put("tenantId", tenant.getId());
        data.put("code", transferCreatorApplication.getApplyCode());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("IAM_TRANSFER_CREATOR_REMINDER");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendCompleteIdentityEmail(IntellyIdentityApplication intellyIdentityApplication) {
        // Identity and experience notifications follow one pattern: load the applicant by the
        // application's user sid, fill a string map, and publish it under a literal op type. Here
        // the stored id type is turned into a display name through IntellyIdentityTypeEnum.
        User user = userCrudService.findBySid(intellyIdentityApplication.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("idType", IntellyIdentityTypeEnum.getName(intellyIdentityApplication.getIdType()));

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("SUMT_PRFCT_INDT_INFO");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendRejectCompleteIdentityEmail(IntellyIdentityApplication application, IntellyIdentityVO body) {
        // The reviewer's remark from the request body is passed on so the applicant sees why the
        // identity audit failed.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("remark", body.getRemark());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("PRFCT_IDNT_AUDT_RJCT");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendExperienceApplyEmail(IntellyExperienceApplication application) {
        // Contact details come from the user profile, not from the application.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("applyCode", application.getApplyCode());
        data.put("telephone", user.getTelephone());
        data.put("email", user.getEmail());
        data.put("applyRemark", application.getApplyRemark());
        data.put("goodsName", application.getGoodsName());
        // Occupation and experience are turned into display text by appending the stored value to
        // a fixed i18n key prefix, so the text follows the locale I18nUtils resolves.
        data.put("occupation", I18nUtils.getMessage("iam.experience.occupation." + application.getOccupation()));
        data.put("experience", I18nUtils.getMessage("iam.experience.experience." + application.getExperience()));
        data.put("industry", application.getIndustry());
        data.put("code", application.getGoodsCode());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("SBMT_EXPR_APLY");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendRejectExperienceEmail(IntellyExperienceApplication application, String remark) {
        // The rejection reason is a separate argument here, not part of a request body.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("applyCode", application.getApplyCode());
        data.put("remark", remark);
        data.put("goodsName", application.getGoodsName());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("EXPR_APLY_AUDT_RJCT");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendExperienceExtensionEmail(IntellyExperienceApplication application, IntellyExperienceVO body) {
        // Both dates are formatted to day precision, and the body argument is not read. The
        // extension remark comes from the application itself.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("applyCode", application.getApplyCode());
        data.put("telephone", user.getTelephone());
        data.put("email", user.getEmail());
        data.put("goodsName", application.getGoodsName());
        data.put("effectiveDate", DateUtil.format(application.getEffectiveDate(), "yyyy-MM-dd"));
        data.put("expireDate", DateUtil.format(application.getExpireDate(), "yyyy-MM-dd"));
        data.put("extensionRemark", application.getExtensionRemark());
        data.put("code", application.getGoodsCode());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("APLY_EXPR_DLY_SBMT");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendExperienceExtensionRejectEmail(IntellyExperienceApplication application, IntellyExperienceVO body) {
        // Only the reviewer's extension remark from the body is added to the applicant's identity
        // and apply code.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("applyCode", application.getApplyCode());
        data.put("extensionReviewRemark", body.getExtensionReviewRemark());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("APLY_EXPR_DLY_ADUT_RJCT");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendExperienceExtensionConfirmEmail(IntellyExperienceApplication application, IntellyExperienceVO body, LocalDateTime oldExpireDate) {
        // oldExpireDate is supplied by the caller because the application already holds the new
        // expiry date. Both are sent so the message can show before and after.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("applyCode", application.getApplyCode());
        data.put("expireDate", DateUtil.format(application.getExpireDate(), "yyyy-MM-dd"));
        data.put("oldExpireDate", DateUtil.format(oldExpireDate, "yyyy-MM-dd"));

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("APLY_EXPR_DLY_ADUT_PASS");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendConfirmIdentityEmail(IntellyIdentityApplication application) {
        // The smallest payload of the identity group: only the applicant's id and name under the
        // pass op type.
        User user = userCrudService.findBySid(application.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("PRFCT_IDNT_AUDT_PASS");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendExperiencePreExpireNotice(IntellyExperienceApplication a) {
        // The expiry date, at day precision, and the goods name tell the user which trial is about
        // to end.
        User user = userCrudService.findBySid(a.getUserSid());

        HashMap<String, String> data = new HashMap<>();
        data.put("userId", user.getId());
        data.put("userName", user.getName());
        data.put("expireDate", DateUtil.format(a.getExpireDate(), "yyyy-MM-dd"));
        data.put("goodsName", a.getGoodsName());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType("DEV_EXPR_DUE_NOTICE");
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendIsvApplyMail(Tenant tenant) {
        HashMap<String, String> data = new HashMap<>();
        // Applicant id and name come from the current request's user context, not from the tenant,
        // so this must run in a request made by the applicant.
        data.put("userId", UserUtils.getUserId());
        data.put("userName", UserUtils.getUserName());
        data.put("tenantName", tenant.getName());
        data.put("tenantId", tenant.getId());
        data.put("staffSize", tenant.getStaffSize());
        data.put("description", tenant.getDescription());
        data.put("address", tenant.getAddress());
        data.put("contacts", tenant.getContacts());
        data.put("telephone", tenant.getTelephone());
        data.put("email", tenant.getEmail());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType(MailTypeEnum.ISV_JIONIN_APLY_ADUT.name());
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendIsvSuccessMail(Tenant tenant) {
        // Only tenant name and id are sent, and no user is looked up.
        HashMap<String, String> data = new HashMap<>();
        data.put("tenantName", tenant.getName());
        data.put("tenantId", tenant.getId());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType(MailTypeEnum.ISV_JIONIN_SUCCESS.name());
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }

    @Override
    public void sendIsvRejectMail(Tenant tenant, String reason) {
        // The recipient is the tenant's creator found by createBy and must exist. The map holds
        // Object values because the tenant sid is a Long.
        Long createBy = tenant.getCreateBy();
        User creator = userCrudService.findBySid(createBy);

        HashMap<String, Object> data = new HashMap<>();
        data.put("tenantName", tenant.getName());
        data.put("tenantSid", tenant.getSid());
        data.put("reason", reason);
        data.put("userId", creator.getId());
        data.put("userName", creator.getName());

        // 构建MessageInfo对象
        MessageBody bossMessage = new MessageBody();
        bossMessage.setOpType(MailTypeEnum.ISV_JIONIN_REJECT.name());
        bossMessage.setData(data);
        // 发送消息
        producerService.msg(bossMessage);
    }


    @Override
    public void sendAppAccountPasswordMail(UserAccountPasswordVO data) {
        if (data == null) {
            return;
        }
        // Nothing is sent when sourceAppId is blank. With an app id but no PASSWORD_SEND entry,
        // the gap is logged and the method returns without throwing.
        if (StringUtils.hasText(data.getSourceAppId())) {
            DictData dictData = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.PASSWORD_SEND.name(), data.getSourceAppId()));
            if (null == dictData) {
                logger.error("应用{}未配置事件模版{}", data.getSourceAppId(), MailTypeEnum.PASSWORD_SEND.name());
                return;
            }

            // The same dictionary value is the op type for both channels, so an application has
            // one template whatever the account type is.
            sendUserEnterpriseAccountPasswordCore(dictData.getDictValue(), dictData.getDictValue(), data);
        }
    }

    /**
     * Mutates the caller's VO, setting its channel list and possibly its user id, before
     * publishing it. A type of Boolean.TRUE selects SMS; null or false selects email.
     */
    private void sendUserEnterpriseAccountPasswordCore(String mailTypeValue, String telephoneTypeValue, UserAccountPasswordVO userInfo) {
        MessageBody userAccountPasswordVOMessageInfo = new MessageBody();
        if (ObjectUtils.nullSafeEquals(Boolean.TRUE, userInfo.getType())) {
            // The SMS path requires StringUtil.isInt to accept the account. Otherwise a
            // BusinessException reports a telephone format error and nothing is sent.
            if (!StringUtil.isInt(userInfo.getAccount())) {
                throw new BusinessException(I18nError.USER_TELEPHONE_FORMAT_ERROR);
            }
            userInfo.setTypes(Arrays.asList("sms"));
            userAccountPasswordVOMessageInfo.setOpType(telephoneTypeValue);
        } else {
            if (!StringUtil.checkEmail(userInfo.getAccount())) {
                throw new BusinessException(I18nError.USER_EMAIL_FORMAT_ERROR);
            }
            // Email accounts keep only the part after the first "$" and before any second one, so
            // "T1$alice" becomes "alice" and "a$b$c" becomes "b". The SMS path leaves the user id
            // unchanged.
            if (userInfo.getUserId().contains("$")) {
                userInfo.setUserId(userInfo.getUserId().split("\\$")[1]);
            }
            userInfo.setTypes(Arrays.asList("email"));
            userAccountPasswordVOMessageInfo.setOpType(mailTypeValue);
        }
        userAccountPasswordVOMessageInfo.setData(userInfo);
        producerService.msg(userAccountPasswordVOMessageInfo);
    }

}
