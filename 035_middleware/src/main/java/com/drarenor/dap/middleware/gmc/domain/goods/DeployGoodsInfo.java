/*
 * Holds the parameters for deploying a system's goods: the system id and target URL, which Bean
 * Validation rejects when null or empty, plus cloud and area, tenant, platform, billing and
 * product settings and the full system info. All state sits in mutable fields with plain getters
 * and setters, so callers can fill it in any order. Nothing in the class checks values against
 * each other.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.gmc.domain.remote.SysFullInfoVO;

import javax.validation.constraints.NotEmpty;

public class DeployGoodsInfo {

    /**
     * 系统ID
     */
    @NotEmpty
    private String sysId;

    /**
     * 云env
     */
    private String cloud;

    /**
     * 是否其它
     */
    private Boolean other;

    /**
     * 部署的商品服务的URL
     */
    @NotEmpty
    private String deployGmcUrl;

    /**
     * Plain string with no validation annotation, so it may be null or empty; it is one of the
     * values printed by toString.
     */
    private String sourceIamUri;


    /**
     * 系统信息
     */
    private SysFullInfoVO sysFullInfoVO;

    /**
     * appCloud的地址
     */
    private String appCloudUrl;

    /**
     * 负责人的逗号分割的邮箱列表
     */
    private String pmEmails;

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 平台编号
     */
    private String platformCode;

    /**
     * 部署到平台区域时，来源的云env
     */
    private String sourceCloud;

    /**
     * 部署到平台区域时，该系统的地区
     */
    private String sourceArea;

    /**
     * 付费类型
     */
    private Integer paymentType;

    /**
     * 账期
     */
    private Long tenancyPeriod;

    /**
     * 若是商品之后，该商品的code
     */
    private String productCode;

    /**
     * 若是商品之后，该商品的名称
     */
    private String productName;
    /**
     * 若是商品之后，可使用的用户总数
     */
    private Long   usersNumber;

    /**
     * Stored and returned unchanged; unlike sysId it carries no validation, so null is allowed.
     */
    private String userNumberCode;

    public String getUserNumberCode() {
        return userNumberCode;
    }

    public void setUserNumberCode(String userNumberCode) {
        this.userNumberCode = userNumberCode;
    }

    /**
     * 是否要勾选 管理後台
     */
    private Boolean showConsole;

    /**
     * Integer wrapper, so an unset payment type reads as null rather than 0; unboxing it into an
     * int without a check throws NullPointerException.
     */
    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Long wrapper; null when no tenancy period was set.
     */
    public Long getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Long tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getUsersNumber() {
        return usersNumber;
    }

    public void setUsersNumber(Long usersNumber) {
        this.usersNumber = usersNumber;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    /**
     * Returns the same Boolean field as getOther; it may be null, so using it directly in a
     * condition throws NullPointerException when the flag was never set.
     */
    public Boolean isOther() {
        return other;
    }

    public void setOther(Boolean other) {
        this.other = other;
    }

    public String getDeployGmcUrl() {
        return deployGmcUrl;
    }

    public void setDeployGmcUrl(String deployGmcUrl) {
        this.deployGmcUrl = deployGmcUrl;
    }

    public String getAppCloudUrl() {
        return appCloudUrl;
    }

    public void setAppCloudUrl(String appCloudUrl) {
        this.appCloudUrl = appCloudUrl;
    }

    public SysFullInfoVO getSysFullInfoVO() {
        return sysFullInfoVO;
    }

    public void setSysFullInfoVO(SysFullInfoVO sysFullInfoVO) {
        this.sysFullInfoVO = sysFullInfoVO;
    }

    public String getPmEmails() {
        return pmEmails;
    }

    public void setPmEmails(String pmEmails) {
        this.pmEmails = pmEmails;
    }

    public String getSourceIamUri() {
        return sourceIamUri;
    }

    public void setSourceIamUri(String sourceIamUri) {
        this.sourceIamUri = sourceIamUri;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Same value as isOther; with a Boolean wrapper field the JavaBeans convention only recognises
     * this get form, so tools that map properties by getter use this one.
     */
    public Boolean getOther() {
        return other;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getSourceCloud() {
        return sourceCloud;
    }

    public void setSourceCloud(String sourceCloud) {
        this.sourceCloud = sourceCloud;
    }

    public String getSourceArea() {
        return sourceArea;
    }

    public void setSourceArea(String sourceArea) {
        this.sourceArea = sourceArea;
    }

    /**
     * Boolean wrapper; null when the console choice was never set.
     */
    public Boolean getShowConsole() {
        return showConsole;
    }

    public void setShowConsole(Boolean showConsole) {
        this.showConsole = showConsole;
    }

    /**
     * Builds text from ten fields, sysId through platformCode, with sysFullInfoVO shown by its own
     * toString and null fields printed as null; sourceCloud, sourceArea, the billing, product and
     * user-number values and showConsole are not included.
     */
    @Override
    public String toString() {
        return "DeployGoodsInfo{" +
                "sysId='" + sysId + '\'' +
                ", cloud='" + cloud + '\'' +
                ", other=" + other +
                ", deployGmcUrl='" + deployGmcUrl + '\'' +
                ", sourceIamUri='" + sourceIamUri + '\'' +
                ", sysFullInfoVO=" + sysFullInfoVO +
                ", appCloudUrl='" + appCloudUrl + '\'' +
                ", pmEmails='" + pmEmails + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", platformCode='" + platformCode + '\'' +
                '}';
    }
}
