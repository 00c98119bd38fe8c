/*
 * Carries a tenant's developer certification: the tenant sid, license type and number, image file
 * references, warehouse project name, account and password, and four Boolean switches. Five string
 * fields are annotated with SensitiveField; the class applies no processing itself and only stores
 * values.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;

/**
 * <p>
 * 开发者认证信息传输DTO
 * </p>
 *
 */
public class DevTenantCertificationVO {

    /**
     * Boxed Long, null until set; it ties this record to a tenant by sid.
     */
    private Long tenantSid;        ///租户的sid
    private Integer licenseType; ///证件类型

    /**
     * The license number and the front, back and group image fields carry the annotation, while
     * licenseNumberImageUrl below does not.
     */
    @SensitiveField
    private String licenseNumber;   ///证件号
    @SensitiveField
    private String licenseNumberFrontImageUrl; ///证件图片文件ID正面
    @SensitiveField
    private String licenseNumberBackImageUrl; ///证件图片文件ID背面
    @SensitiveField
    private String licenseNumberGroupImageUrl; ///证件图片文件ID合照

    /**
     * Not annotated with SensitiveField, unlike the three other image fields.
     */
    private String licenseNumberImageUrl; ///证件图片文件ID营业执照
    
    /**
     * This and the four switches below are Boolean wrappers, so null means not set and must be
     * checked before unboxing.
     */
    private Boolean selfUploadImage; ///图片是否是自己上传的

    private String warehouseProjectName; ///开发者仓库名

    private String warehouseAccount; ///开发者仓库账号

    /**
     * The only warehouse field annotated with SensitiveField; the project name and account are
     * not.
     */
    @SensitiveField
    private String warehousePassword; ///开发者仓库密码

    private Boolean preTest;//前置测试环境

    private Boolean privateResource;//是否开启私有仓库
    private Boolean editSalesItem;//是否允许修改商品信息
    private Boolean shareResource;//是否开启共享仓库

    public Boolean getShareResource() {
        return shareResource;
    }

    public void setShareResource(Boolean shareResource) {
        this.shareResource = shareResource;
    }

    public Boolean getPrivateResource() {
        return privateResource;
    }

    public void setPrivateResource(Boolean privateResource) {
        this.privateResource = privateResource;
    }
    public Integer getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(Integer licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseNumberFrontImageUrl() {
        return licenseNumberFrontImageUrl;
    }

    public void setLicenseNumberFrontImageUrl(String licenseNumberFrontImageUrl) {
        this.licenseNumberFrontImageUrl = licenseNumberFrontImageUrl;
    }

    public String getLicenseNumberBackImageUrl() {
        return licenseNumberBackImageUrl;
    }

    public void setLicenseNumberBackImageUrl(String licenseNumberBackImageUrl) {
        this.licenseNumberBackImageUrl = licenseNumberBackImageUrl;
    }

    public String getLicenseNumberGroupImageUrl() {
        return licenseNumberGroupImageUrl;
    }

    public void setLicenseNumberGroupImageUrl(String licenseNumberGroupImageUrl) {
        this.licenseNumberGroupImageUrl = licenseNumberGroupImageUrl;
    }

    public String getLicenseNumberImageUrl() {
        return licenseNumberImageUrl;
    }

    public void setLicenseNumberImageUrl(String licenseNumberImageUrl) {
        this.licenseNumberImageUrl = licenseNumberImageUrl;
    }

    public Boolean getSelfUploadImage() {
        return selfUploadImage;
    }

    public void setSelfUploadImage(Boolean selfUploadImage) {
        this.selfUploadImage = selfUploadImage;
    }

    public String getWarehouseProjectName() {
        return warehouseProjectName;
    }

    public void setWarehouseProjectName(String warehouseProjectName) {
        this.warehouseProjectName = warehouseProjectName;
    }

    public String getWarehouseAccount() {
        return warehouseAccount;
    }

    public void setWarehouseAccount(String warehouseAccount) {
        this.warehouseAccount = warehouseAccount;
    }

    public String getWarehousePassword() {
        return warehousePassword;
    }

    public void setWarehousePassword(String warehousePassword) {
        this.warehousePassword = warehousePassword;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Boolean getPreTest() {
        return preTest;
    }

    public void setPreTest(Boolean preTest) {
        this.preTest = preTest;
    }

    public Boolean getEditSalesItem() {
        return editSalesItem;
    }

    public void setEditSalesItem(Boolean editSalesItem) {
        this.editSalesItem = editSalesItem;
    }
}
