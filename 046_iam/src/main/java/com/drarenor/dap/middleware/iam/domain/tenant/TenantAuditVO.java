/*
 * Mutable holder for tenant details: descriptive text, customer and tax identifiers, the cost
 * department and employee, and several yes/no switches. Each accessor only reads or writes one
 * field. The one built-in rule is the Bean Validation constraint on testTenant, and it applies
 * only where a caller validates the object.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

public class TenantAuditVO {
	/**
	 * Primitive long, so an instance whose setSid was never called reports 0 rather than null.
	 */
	private long sid;
    private String explain;
    private String customerId;
    /**
     * Under Bean Validation a null testTenant fails with this message, while true and false both
     * pass, so callers must send the flag explicitly.
     */
    @NotNull(message = "是否为測試租戶參數不能為空")
    private Boolean testTenant; //是否為測試租戶(true/false)
    /**
     * Boxed like most flags here, so null, true and false are three distinct states; only
     * testTenant is guarded against null.
     */
    private Boolean eoc;
    
    private String taxCode;
    private String invoiceTitle;
    private String teamId;
    
    /**
     * The only Boolean with a default, so it reads false rather than null until set; passing null
     * to setPreDeploy still makes it null.
     */
    private Boolean preDeploy = false; //是否為預部署租戶
    private Boolean selfUploadImage; //是否自行上傳圖檔
    private Boolean preTest; //是否進行公測
    private Long creatorSid; //租戶建立者
    
    /**
     * The four cost fields pair an id with a display name for a department and for an employee;
     * nothing here keeps each pair consistent.
     */
    private String costDeptId;
    private String costDeptName;
    private String costEmpId;
    private String costEmpName;
	private String potentialCustomerId;
    
    /**
     * Primitive boolean defaulting to false; because its getter is isIsvFlag, bean tools see the
     * property as isvFlag.
     */
    private boolean isvFlag;
	private String tenantPurpose;
	/**
	 * LocalDateTime carries no zone or offset, so whoever sets it decides which clock it refers
	 * to.
	 */
	private LocalDateTime foundDate;
	private String website;

	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public Boolean getTestTenant() {
		return testTenant;
	}
	public void setTestTenant(Boolean testTenant) {
		this.testTenant = testTenant;
	}
	public String getTaxCode() {
		return taxCode;
	}
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public Boolean getPreDeploy() {
		return preDeploy;
	}
	public void setPreDeploy(Boolean preDeploy) {
		this.preDeploy = preDeploy;
	}
	public Boolean getSelfUploadImage() {
		return selfUploadImage;
	}
	public void setSelfUploadImage(Boolean selfUploadImage) {
		this.selfUploadImage = selfUploadImage;
	}
	public Boolean getPreTest() {
		return preTest;
	}
	public void setPreTest(Boolean preTest) {
		this.preTest = preTest;
	}
	public Boolean getEoc() {
		return eoc;
	}
	public void setEoc(Boolean eoc) {
		this.eoc = eoc;
	}
	public Long getCreatorSid() {
		return creatorSid;
	}
	public void setCreatorSid(Long creatorSid) {
		this.creatorSid = creatorSid;
	}
	public String getCostDeptId() {
		return costDeptId;
	}
	public void setCostDeptId(String costDeptId) {
		this.costDeptId = costDeptId;
	}
	public String getCostDeptName() {
		return costDeptName;
	}
	public void setCostDeptName(String costDeptName) {
		this.costDeptName = costDeptName;
	}
	public String getCostEmpId() {
		return costEmpId;
	}
	public void setCostEmpId(String costEmpId) {
		this.costEmpId = costEmpId;
	}
	public String getCostEmpName() {
		return costEmpName;
	}
	public void setCostEmpName(String costEmpName) {
		this.costEmpName = costEmpName;
	}
	public String getPotentialCustomerId() {
		return potentialCustomerId;
	}
	public void setPotentialCustomerId(String potentialCustomerId) {
		this.potentialCustomerId = potentialCustomerId;
	}
	public boolean isIsvFlag() {
		return isvFlag;
	}
	public void setIsvFlag(boolean isvFlag) {
		this.isvFlag = isvFlag;
	}
	public String getTenantPurpose() {
		return tenantPurpose;
	}
	public void setTenantPurpose(String tenantPurpose) {
		this.tenantPurpose = tenantPurpose;
	}
	public LocalDateTime getFoundDate() {
		return foundDate;
	}
	public void setFoundDate(LocalDateTime foundDate) {
		this.foundDate = foundDate;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	
	

}
