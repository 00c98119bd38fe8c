/*
 * JPA entity for the "certification" table, which holds one tenant's identity documents, document
 * image URLs, code-repository credentials and a set of feature flags. The unique key on tenant_sid
 * allows at most one row per tenant. The copying constructor fills the license fields and two
 * flags from a registration object. It leaves tenantSid at 0, so the tenant is attached afterwards
 * through setTenantSid. The remaining flags and the warehouse fields stay null until their setters
 * are called.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.tenant.DevRegisterTenantVO;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "certification", uniqueConstraints = {
		@UniqueConstraint(name = "uk_certification_tenantsid", columnNames = { "tenant_sid" }), })
public class DevCertificationDO extends BaseEntity {

	// A primitive long, so it reads 0 until set. Because tenant_sid is unique, a second row that
	// still has 0 would collide with the first.
	@Column(name = "tenant_sid", columnDefinition = "bigint(20) null default 0 COMMENT '租户sid'")
	private long tenantSid;
	// The column comment gives the codes as 0 for an ID card and 1 for an organization code
	// certificate. It is boxed, so it stays null when the registration object supplies none.
	@Column(name = "license_type", columnDefinition = "INT(2) null default 0 COMMENT '证件类型，0-身份证，1-机构代码证'")
	private Integer licenseType;

	// Holds either an ID number or a business license number, depending on licenseType. The column
	// allows at most 50 characters.
	@Column(name = "license_number", columnDefinition = "VARCHAR(50) NULL COMMENT '证件号码，身份证/营业执照号'")
	private String licenseNumber;

	@Column(name = "legal_name", columnDefinition = "VARCHAR(50) NULL COMMENT '企业法人'")
	private String legalName;

	// Each image URL column, this one and the three below, is capped at 300 characters by its
	// column definition.
	@Column(name = "license_number_front_image_url", columnDefinition = "VARCHAR(300) DEFAULT NULL COMMENT '身份证扫描正面'")
	private String licenseNumberFrontImageUrl;

	// 身份证扫描反面照 url
	@Column(name = "license_number_bank_image_url", columnDefinition = "VARCHAR(300) DEFAULT NULL COMMENT '身份证扫描反面'")
	private String licenseNumberBackImageUrl;

	// 申请人手持身份证合照 url
	@Column(name = "license_number_group_image_url", columnDefinition = "VARCHAR(300) DEFAULT NULL COMMENT '申请人手持身份证合照'")
	private String licenseNumberGroupImageUrl;

	// 营业执照扫描照 url
	@Column(name = "license_number_image_url", columnDefinition = "VARCHAR(300) DEFAULT NULL COMMENT '营业执照扫描照'")
	private String licenseNumberImageUrl;

	// The database default is false, but rows built from a registration object get TRUE when the
	// object gives null. Rows built with the no-arg constructor leave this field null.
	@Column(name = "self_upload_image", columnDefinition = "bit(1) DEFAULT b'0' COMMENT '允许自行上传镜像档'")
	private Boolean selfUploadImage;

	@Column(name = "warehouse_project_name", columnDefinition = "varchar(255) DEFAULT NULL COMMENT '仓库项目名称'")
	private String warehouseProjectName;

	@Column(name = "warehouse_account", columnDefinition = "varchar(255) DEFAULT NULL COMMENT '仓库账号'")
	private String warehouseAccount;

	@Column(name = "warehouse_password", columnDefinition = "varchar(255) DEFAULT NULL COMMENT '仓库密码'")
	private String warehousePassword;

	// Neither constructor sets preTest, editSalesItem or shareResource, so they stay null until
	// their setters run.
	@Column(name = "pre_test", columnDefinition = "bit(1) NULL  DEFAULT b'0' COMMENT '是否开启预测试'")
	private Boolean preTest;

	@Column(name = "private_resource", columnDefinition = "bit(1) NULL  DEFAULT b'0' COMMENT '是否使用自有资源'")
	private Boolean privateResource;

	@Column(name = "edit_sales_item", columnDefinition = "bit(1) NULL  DEFAULT b'0' COMMENT '能否设置销售品项'")
	private Boolean editSalesItem;

	@Column(name = "share_resource", columnDefinition = "bit(1) NULL  DEFAULT b'0' COMMENT '同资源部署2个区'")
	private Boolean shareResource;

	// The no-arg constructor lets JPA create the entity when it loads a row. Every field keeps its
	// Java default: null for the boxed and String fields, 0 for tenantSid.
	public DevCertificationDO() {
	}
	// Copies the license type, number, legal name and all four image URLs as given, nulls
	// included. A null registerTenantVO throws NullPointerException at the first getter. Worked
	// example: selfUploadImage null and privateResource null become TRUE and false, while false
	// and true are kept as given.
	public DevCertificationDO(DevRegisterTenantVO registerTenantVO) {
		setLicenseType(registerTenantVO.getLicenseType());
		setLicenseNumber(registerTenantVO.getLicenseNumber());
		setLegalName(registerTenantVO.getLegalName());
		setLicenseNumberFrontImageUrl(registerTenantVO.getLicenseNumberFrontImageUrl());
		setLicenseNumberBackImageUrl(registerTenantVO.getLicenseNumberBackImageUrl());
		setLicenseNumberGroupImageUrl(registerTenantVO.getLicenseNumberGroupImageUrl());
		setLicenseNumberImageUrl(registerTenantVO.getLicenseNumberImageUrl());
		// The two flags default in opposite directions: an absent self-upload choice means
		// allowed, and an absent private-resource choice means not used.
		setSelfUploadImage(Optional.ofNullable(registerTenantVO.getSelfUploadImage()).orElse(Boolean.TRUE));
		setPrivateResource(Optional.ofNullable(registerTenantVO.getPrivateResource()).orElse(false));
	}
	public Boolean getPrivateResource() {
		return privateResource;
	}

	public void setPrivateResource(Boolean privateResource) {
		this.privateResource = privateResource;
	}

	public long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(long tenantSid) {
		this.tenantSid = tenantSid;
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

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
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

	// Stores into licenseNumberBackImageUrl, which maps to the column
	// license_number_bank_image_url, so SQL against the table must use that column name.
	public void setLicenseNumberBackImageUrl(String licenseNumberBankImageUrl) {
		this.licenseNumberBackImageUrl = licenseNumberBankImageUrl;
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
