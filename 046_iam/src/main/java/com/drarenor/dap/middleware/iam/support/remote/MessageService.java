/*
 * Declares outgoing notifications for many events. They cover tenant registration and audit
 * results, invitations and join requests, contact changes and account passwords, and servicer and
 * ISV applications. Others cover tenant owner and creator transfer, identity and experience
 * applications, data-export failure and purchase-goods deletion, plus a switchRedis call that
 * takes an untyped Object. Every method returns void and none declares a checked exception, so a
 * sending failure can only reach callers as an unchecked exception.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerEmailVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantTransferOwnerUserVO;
import com.drarenor.dap.middleware.iam.domain.user.ContactVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAccountPasswordVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;

import java.time.LocalDateTime;
import java.util.List;

public interface MessageService {
    void sendRegisterMessage(Tenant tenant, String initPassword);

    void sendConfirmSuccessMessage(TenantAuditVO tenantAuditVO);

    void sendConfirmFailMessage(TenantAuditVO tenantAuditVO);

    /**
     * The tenant id is a primitive long here, unlike the String tenant ids used by the other
     * remote interfaces.
     */
    void sendCancelTenantMessage(long tenantId);

    /**
     * Eight positional parameters. The invite flag is a primitive boolean, and tenantInviteImgSid
     * is a boxed Long that may be null, unlike the primitive tenantSid.
     */
    void sendInviteMessage(long tenantSid,String tenantName,String introduction,List<String> emails,boolean invite,String code,Long tenantInviteImgSid,String inviterName);

    void sendApplyMessage(long tenantSid, long userId, String application);

    void sendApplyJoinTenantMessage(long tenantId,long userId);

    void sendRefuseJoinTenantMessage(long tenantId,long userId);

    void sendChangeContactMessage(ContactVO side);

    /**
     * Takes the tenant sid and user id as primitive longs, and isTest as a primitive flag.
     */
    void inviteUserRegisterOrLoginSms(long sid,String phone,String userName,long userId,boolean isTest,String tenantName);

    void sendUserEnterpriseAccountPassword(UserAccountPasswordVO userAccountPasswordVO);

    void sendDevUserEnterpriseAccountPassword(UserAccountPasswordVO passwordVO);

    void sendServicerApplyEmail(ServicerEmailVO servicerEmailVO,String content);

    void sendTenantTransferOwnerUserEmail(TenantTransferOwnerUserVO tenantTransferOwnerUserVO);

    /**
     * Accepts any Object, so the compiler checks nothing about the argument's type.
     */
    void switchRedis(Object redisVO);

    void sendDevRegisterSuccessForTest(DevTestRegisterInfo devTestRegisterInfo);

    void sendDevRegisterFailForTest(DevTestRegisterInfo devTestRegisterInfo);

    void sendDeletePurchaseGoods(DeletePurchaseGoods deletePurchaseGoods);

    void sendTenantExportDataFailMessage(TenantDataExportRecord tenantDataExportRecord);

    void sendRejectMessage(TransferCreatorApplication transferCreatorApplication, TransferCreatorApplicationVO transferCreatorApplicationVO);

    /**
     * tenantCreator is a boxed Long while tenantSid is a primitive long, so only the creator id
     * may be null.
     */
    void sendUpdateTenantCreator(long tenantSid,String tenantName,String oldCreatorName,Long tenantCreator,String email,String phone);

    void sendTransferCreatorReminder(TransferCreatorApplication application);

    void sendCompleteIdentityEmail(IntellyIdentityApplication intellyIdentityApplication);
    /**
     * Takes the identity application together with the VO, whereas sendCompleteIdentityEmail takes
     * only the application.
     */
    void sendRejectCompleteIdentityEmail(IntellyIdentityApplication intellyIdentityApplication, IntellyIdentityVO intellyIdentityVO);


    void sendExperienceApplyEmail(IntellyExperienceApplication intellyExperienceApplication);

    /**
     * Unlike the extension rejection below, the reason arrives as a plain string, not inside a VO.
     */
    void sendRejectExperienceEmail(IntellyExperienceApplication intellyExperienceApplication, String rejectReason);

    void sendExperienceExtensionEmail(IntellyExperienceApplication intellyExperienceApplication, IntellyExperienceVO intellyExperienceVO);

    void sendExperienceExtensionRejectEmail(IntellyExperienceApplication intellyExperienceApplication, IntellyExperienceVO intellyExperienceVO);

    /**
     * The new expiry arrives as a LocalDateTime, which carries no time zone.
     */
    void sendExperienceExtensionConfirmEmail(IntellyExperienceApplication intellyExperienceApplication, IntellyExperienceVO intellyExperienceVO, LocalDateTime extensionExpireTime);

    void sendConfirmIdentityEmail(IntellyIdentityApplication intellyIdentityApplication);

    void sendExperiencePreExpireNotice(IntellyExperienceApplication intellyExperienceApplication);

    void sendIsvApplyMail(Tenant tenant);

    void sendIsvSuccessMail(Tenant tenant);

    /**
     * The only ISV mail that takes a reason besides the tenant.
     */
    void sendIsvRejectMail(Tenant tenant,String reason);

    void sendAppAccountPasswordMail(UserAccountPasswordVO passwordVO);
}
