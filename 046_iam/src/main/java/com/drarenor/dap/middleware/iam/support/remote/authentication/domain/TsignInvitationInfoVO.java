/*
 * Carries the data of an invitation callback: the invitation type, its progress status, redirect
 * and callback URLs, a caller-defined business id, the notification type, and nested details of
 * the invited person or organization. It is a plain holder: every accessor reads or writes its
 * field with no conversion or checks. The @NotBlank rule on inviteType only takes effect when a
 * Bean Validation pass runs over the object.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain;

import javax.validation.constraints.NotBlank;

/**
 * 邀请回调信息
 **/
public class TsignInvitationInfoVO {

    /**
     * 邀请类型
     * INVITATION_PERSON：邀请被签约人。
     * AUTH_PERSON_INVITATION：邀请企业认证下的法人、经办人。
     * PERSON_AUTH_INVITATION：邀请签约人认证。
     * ORGAN_AUTH_INVITATION：邀请机构认证下的法人、经办人。
     */
    @NotBlank
    private String inviteType;

    /**
     * 邀请状态，0--邀请中，1--已完成邀请
     */
    private Integer status;

    /**
     * 邀请发起方传入的回调地址
     */
    private String redirectUrl;

    /**
     * 回调接口地址
     */
    private String callBackUrl;

    /**
     * 邀请发起方传入的业务自定义ID
     */
    private String bizId;

    /**
     * 通知类型，当前只有MQ一种。
     */
    private String notifyType;

    /**
     * 被邀请人信息，当使用邮箱进行邀请时，包含以下信息：
     */
    private TsignInvitationPersonInfoVO inviteeInfo;

    /**
     * 被邀请方经办人信息，当邀请被签约组织，或企业认证时，包含以下信息：
     */
    private TsignInvitationOrgInfoVO organInfo;

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    /**
     * Status is a boxed Integer, so it is null when the callback leaves it out; unboxing it to int
     * without a check throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * Either nested object can be null, depending on how the invitation was made, so check it
     * before reading its fields.
     */
    public TsignInvitationPersonInfoVO getInviteeInfo() {
        return inviteeInfo;
    }

    public void setInviteeInfo(TsignInvitationPersonInfoVO inviteeInfo) {
        this.inviteeInfo = inviteeInfo;
    }

    public TsignInvitationOrgInfoVO getOrganInfo() {
        return organInfo;
    }

    public void setOrganInfo(TsignInvitationOrgInfoVO organInfo) {
        this.organInfo = organInfo;
    }
}
