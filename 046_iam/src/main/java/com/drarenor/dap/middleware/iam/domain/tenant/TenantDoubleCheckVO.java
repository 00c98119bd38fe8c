/*
 * Holds a tenant sid, a double-check switch and an accepted identity-code type string, and all
 * three stay null until set.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class TenantDoubleCheckVO {
	private Long tenantSid;

	/**
	 * Boxed Boolean, so callers must treat null separately from false.
	 */
	private Boolean doubleCheck;
	//身分識別碼接受類型
    private String identityCodeAcceptType;
    
	public Boolean getDoubleCheck() {
		return doubleCheck;
	}
	public void setDoubleCheck(Boolean doubleCheck) {
		this.doubleCheck = doubleCheck;
	}

    public String getIdentityCodeAcceptType() {
        return identityCodeAcceptType;
    }

    public void setIdentityCodeAcceptType(String identityCodeAcceptType) {
        this.identityCodeAcceptType = identityCodeAcceptType;
    }
	/**
	 * @return the tenantSid
	 */
	public Long getTenantSid() {
		return tenantSid;
	}
	/**
	 * @param tenantSid the tenantSid to set
	 */
	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}
	
	
}
