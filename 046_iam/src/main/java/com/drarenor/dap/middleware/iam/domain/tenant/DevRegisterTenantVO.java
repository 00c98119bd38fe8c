/*
 * Receives a developer certification registration on top of TenantVO: license type and number, a
 * verification code, image file references, legal name, tax code, invoice title, warehouse account
 * data and several Boolean switches. Bean Validation constraints mark five fields as required, and
 * they take effect only when a validator runs on the object. The Tenant constructor fills the
 * inherited part, and setDevCertification then copies stored certification data in, so an object
 * for an existing tenant is built by calling the two in that order.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * 开发者认证注册接收DTO
 * </p>
 *
 */
public class DevRegisterTenantVO extends TenantVO {

    /**
     * NotNull rejects only null; any integer passes, including values with no meaning as a license
     * type.
     */
    @NotNull(message = "证件类型不能为空")
    private Integer licenseType;

    /**
     * NotEmpty rejects null and "" but accepts whitespace such as " ", since it checks length
     * only.
     */
    @NotEmpty(message = "证件号码不能为空")
    private String licenseNumber;

    @NotEmpty(message = "验证码不能为空")
    private String verificationCode;

    private String licenseNumberFrontImageUrl;

    private String licenseNumberBackImageUrl;

    private String licenseNumberGroupImageUrl;

    private String legalName;

    private String licenseNumberImageUrl;

    /**
     * Required here, and declared in this class even though a supertype also has tax code
     * accessors, so this field is the one the constraint checks.
     */
    @NotEmpty(message = "社会统一信用代码不能为空")
	private String taxCode;

    @NotEmpty(message = "发票抬头不能为空")
	private String invoiceTitle;

    /**
     * This and the Boolean switches below start null, and setDevCertification fills none of them.
     */
    private Boolean selfUploadImage;

    private String warehouseProjectName;

    private String warehouseAccount;

    private String warehousePassword;

    private Boolean preTest;

    private Boolean privateResource;

    private Boolean editSalesItem;

    private Boolean shareResource;

    public DevRegisterTenantVO() {
    }

    /**
     * Delegates to the TenantVO constructor; the fields declared in this class stay null until
     * set.
     */
    public DevRegisterTenantVO(Tenant tenant) {
        super(tenant);
    }

    /**
     * Copies the license, legal name, image and warehouse fields from the stored record,
     * overwriting current values; verificationCode, taxCode, invoiceTitle, selfUploadImage and the
     * four Boolean switches are left unchanged. A null argument throws NullPointerException at the
     * first getter call.
     */
    public void setDevCertification(DevCertificationDO devCertificationDO) {
        this.licenseType = devCertificationDO.getLicenseType();
        this.licenseNumber = devCertificationDO.getLicenseNumber();
        this.legalName = devCertificationDO.getLegalName();
        this.licenseNumberFrontImageUrl = devCertificationDO.getLicenseNumberFrontImageUrl();
        this.licenseNumberBackImageUrl = devCertificationDO.getLicenseNumberBackImageUrl();
        this.licenseNumberGroupImageUrl = devCertificationDO.getLicenseNumberGroupImageUrl();
        this.licenseNumberImageUrl = devCertificationDO.getLicenseNumberImageUrl();
        this.warehouseProjectName = devCertificationDO.getWarehouseProjectName();
        this.warehouseAccount = devCertificationDO.getWarehouseAccount();
        this.warehousePassword = devCertificationDO.getWarehousePassword();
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

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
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

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLicenseNumberImageUrl() {
        return licenseNumberImageUrl;
    }

    public void setLicenseNumberImageUrl(String licenseNumberImageUrl) {
        this.licenseNumberImageUrl = licenseNumberImageUrl;
    }

    /**
     * Overrides the supertype accessor to read this class's own taxCode field, so getTaxCode and
     * the NotEmpty check refer to the same value and any value the supertype keeps is bypassed.
     */
    @Override
    public String getTaxCode() {
        return taxCode;
    }

    /**
     * Writes only this class's field; the supertype's setter is not called.
     */
    @Override
    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }
    
    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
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

    public Boolean getShareResource() {
        return shareResource;
    }

    public void setShareResource(Boolean shareResource) {
        this.shareResource = shareResource;
    }

}
