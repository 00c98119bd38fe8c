/*
 * Pairs a boxed passed flag, which may be null, with the TenantCertificationVO of the
 * authenticated enterprise. RemoteESignService.getEnterpriseAuthenticationResult returns this
 * type, and both accessors are plain field reads and writes.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import com.drarenor.dap.middleware.iam.domain.authentication.TenantCertificationVO;

public class EnterpriseAuthResult {

	/**
	 *  是否认证成功
	 */
	private Boolean passed;

	private TenantCertificationVO information;

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public TenantCertificationVO getInformation() {
		return information;
	}

	public void setInformation(TenantCertificationVO information) {
		this.information = information;
	}
}
