/*
 * Holds an outgoing invitation request: the invitation type, the invitee's contact and identity
 * details, optional company and legal-representative details, where to redirect and call back
 * afterwards, and a caller-defined business id with a notification type. All properties are free
 * strings set through plain accessors, and each setter stores exactly what it receives. The listed
 * type codes, the mobile requirement for SMS verification and the @NotBlank rule on inviteType are
 * not checked here; they apply only when a validator or the receiving service checks them.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain;

import javax.validation.constraints.NotBlank;

/**
 * 邀请信息
 **/
public class TsignInvitationRequest {

    /**
     * 邀请类型
     * AUTH_PERSON_INVITATION	认证用户认证邀请，type=2和type=3时的邀请类型。
     * ORGAN_AUTH_INVITATION	企业认证邀请。
     */
    @NotBlank
    private String inviteType;

    /**
     * 被邀请人手机号(如使用手机验证码认证，该字段必须)
     */
    private String mobile;

    /**
     * 被邀请人邮箱（选填）
     */
    private String email;

    /**
     * 被邀请人姓名（选填）
     */
    private String name;

    /**
     * 被邀请人证件类型（选填）
     * 证件类型：
     * CRED_PSN_CH_IDCARD ：中国大陆居民身份证
     * CRED_PSN_CH_HMCARD ：港澳居住证
     * CRED_PSN_TWCARD ：台湾居民来往大陆通行证
     * CRED_PSN_CH_TWCARD ：台湾居民居住证
     * CRED_PSN_PASSPORT ：港澳台居民通行证
     * CRED_PSN_FOREIGNID ：外国永久居留身份证
     * CRED_PSN_OTHERS：其他证件证件必传的情况下不可为空，否则邀请无效
     */
    private String inviteeCertType;

    /**
     * 被邀请人证件号码（选填）
     */
    private String idNumber;

    /**
     * 被邀请人企业/机构名称（选填）
     */
    private String organName;

    /**
     * 被邀请人企业证件类型（选填）
     * ORGAN_LICENSE：工商营业执照
     * ORGAN_SOCIAL_CREDIT_CODE：统一社会信用代码（五证合一，国税/地税/技术监督局/人力资源/社保局/工商）
     * ORGAN_ORG_CODE：组织机构代码证
     * ORGAN_TAX_NUM：税务登记证
     * ORGAN_OTHERS：其它证件
     */
    private String organCertType;

    /**
     * 被邀请人企业证件号码（选填）
     */
    private String organCertNo;

    /**
     * 被邀请人法人姓名（选填）
     */
    private String legalName;

    /**
     * 被邀请人法人证件类型（选填）
     * CRED_PSN_CH_IDCARD：中国大陆居民身份证
     * CRED_PSN_CH_HMCARD：港澳居住证
     * CRED_PSN_TWCARD：台湾居民来往大陆通行证
     * CRED_PSN_CH_TWCARD：台湾居民居住证
     * CRED_PSN_PASSPORT：港澳台居民通行证
     * CRED_PSN_FOREIGNID：外国永久居留身份证
     * CRED_PSN_OTHERS：其他证件
     */
    private String legalCertType;

    /**
     * 被邀请人法人证件号码（选填）
     */
    private String legalNo;

    /**
     * 邀请成功后跳转链接（选填）
     */
    private String redirectURL;

    /**
     * 邀请回调地址（选填）
     */
    private String callbackURL;

    /**
     * 邀请发起方传入的业务自定义ID
     */
    private String bizId;

    /**
     * 邀请回调类型
     */
    private String notifyType;

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The mobile number is stored as given, with no format check. A null or empty value is
     * accepted here even when the chosen verification method later needs it.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInviteeCertType() {
        return inviteeCertType;
    }

    /**
     * inviteeCertType and idNumber are independent fields, so nothing keeps a certificate number
     * consistent with its type.
     */
    public void setInviteeCertType(String inviteeCertType) {
        this.inviteeCertType = inviteeCertType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganCertType() {
        return organCertType;
    }

    /**
     * Type codes such as this one must match the listed constants exactly, case included, because
     * the value is kept as an opaque string with no mapping.
     */
    public void setOrganCertType(String organCertType) {
        this.organCertType = organCertType;
    }

    public String getOrganCertNo() {
        return organCertNo;
    }

    public void setOrganCertNo(String organCertNo) {
        this.organCertNo = organCertNo;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLegalCertType() {
        return legalCertType;
    }

    public void setLegalCertType(String legalCertType) {
        this.legalCertType = legalCertType;
    }

    public String getLegalNo() {
        return legalNo;
    }

    public void setLegalNo(String legalNo) {
        this.legalNo = legalNo;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    /**
     * These properties are named redirectURL and callbackURL here but redirectUrl and callBackUrl
     * in TsignInvitationInfoVO. Name-based copying between the two classes will not pair them, and
     * renaming these accessors changes the property name that bean or JSON tools see.
     */
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * bizId and notifyType have the same names as in TsignInvitationInfoVO, so unlike the URL
     * fields they do line up under name-based mapping.
     */
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }
}
