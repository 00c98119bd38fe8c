/*
 * Describes a third-party organization for a registration request: company name, license type and
 * number, legal-representative details, agent identifiers, an organization number and an enabled
 * flag. It can be filled field by field through the setters, or built from a
 * TyinExternalOrgInfoVO. In that case the source's properties are copied first, then its numeric
 * license type is mapped to one of the string codes. setOrganizeNo normalizes the organization
 * number to carry an org_ prefix; the other setters store values unchanged, and the @NotBlank
 * rules apply only when a validator runs.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain;

import cn.hutool.core.bean.BeanUtil;

import javax.validation.constraints.NotBlank;

import org.springframework.util.StringUtils;

/**
 * 第三方企业信息
 **/
public class TyinExternalOrgRequest {

    /**
     * 经办人三方系统的accountId，若传agentAccountId则不能传agentUniqueId
     */
    private String agentAccountId;

    /**
     * 经办人三方系统的标识，若传agentAccountId则不能传agentUniqueId
     */
    private String agentUniqueId;

    /**
     * 法人的身份证号
     */
    private String cardNo;

    /**
     * 个人邮箱，邮箱和手机号至少传一个，建议都传。
     */
    private String email;

    /**
     * 法人证件号（法人证件不为身份证时必传）
     */
    private String legalLicenseNumber;

    /**
     * 法人证件类型：
     * 本国身份证CH_IDCARD,港澳台居住证CH_HMCARD,港澳台通行证CH_PASSPORT,
     * 外国身份证INTERNATIONAL_ID驾照DRIVING_LICENSE,其他OTHER,
     */
    private String legalLicenseType;

    /**
     * 法人手机号，邮箱和手机号至少传一个，建议都传。
     */
    private String legalMobile;

    /**
     * 法人姓名
     */
    private String legalName;

    /**
     * 企业证件号
     */
    @NotBlank
    private String licenseNumber;

    /**
     * 企业证件类型：
     * 统一社会信用代码SOCNO,工商注册ORANO,事业单位代码BUSNO
     */
    @NotBlank
    private String licenseType;

    /**
     * 企业名称
     */
    @NotBlank
    private String organizeName;

    /**
     * 企业编号，以org_开头
     */
    private String organizeNo;

    /**
     * 三方系统企业的唯一标识，如需添加印章需传此字段
     */
    private String organizeId;

    /**
     * 是否启用
     */
    private Boolean status;

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    /**
     * Declaring the converting constructor removes Java's implicit no-arg constructor, so this
     * empty one keeps plain instantiation working. All fields start as null.
     */
    public TyinExternalOrgRequest() {

    }

    /**
     * Copies same-named properties from the source object but skips licenseType, which the source
     * holds as a number and which the branch below sets. A null source cannot be used, because its
     * license type is read right after the copy.
     */
    public TyinExternalOrgRequest (TyinExternalOrgInfoVO tyinExternalOrgInfoVO) {
        BeanUtil.copyProperties(tyinExternalOrgInfoVO, this, "licenseType");
        // Only 11 and 13 are singled out: 11 gives ORANO, 13 gives BUSNO, and any other number,
        // such as 12, falls through to SOCNO.
        if (11 == tyinExternalOrgInfoVO.getLicenseType()) {
            this.licenseType = "ORANO";
        } else if (13 == tyinExternalOrgInfoVO.getLicenseType()) {
            this.licenseType = "BUSNO";
        } else {
            this.licenseType = "SOCNO";
        }
    }

    public String getAgentAccountId() {
        return agentAccountId;
    }

    /**
     * agentAccountId and agentUniqueId are not checked against each other here, so both can be set
     * on the same object.
     */
    public void setAgentAccountId(String agentAccountId) {
        this.agentAccountId = agentAccountId;
    }

    public String getAgentUniqueId() {
        return agentUniqueId;
    }

    public void setAgentUniqueId(String agentUniqueId) {
        this.agentUniqueId = agentUniqueId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLegalLicenseNumber() {
        return legalLicenseNumber;
    }

    public void setLegalLicenseNumber(String legalLicenseNumber) {
        this.legalLicenseNumber = legalLicenseNumber;
    }

    public String getLegalLicenseType() {
        return legalLicenseType;
    }

    public void setLegalLicenseType(String legalLicenseType) {
        this.legalLicenseType = legalLicenseType;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getOrganizeNo() {
        return organizeNo;
    }

    /**
     * Null or empty input is stored as is. Otherwise an org_ prefix is added only if it is
     * missing: 123 becomes org_123, org_123 stays unchanged, and a blank string such as a single
     * space becomes org_ followed by that space.
     */
    public void setOrganizeNo(String organizeNo) {
        this.organizeNo = StringUtils.isEmpty(organizeNo) ? organizeNo : (organizeNo.startsWith("org_") ? organizeNo : String.format("org_%s", organizeNo));
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
