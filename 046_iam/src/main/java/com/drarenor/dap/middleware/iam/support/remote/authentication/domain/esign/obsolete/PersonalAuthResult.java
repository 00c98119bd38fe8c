/*
 * Pairs a boxed passed flag, which may be null, with the UserCertificationVO of the authenticated
 * person. RemoteESignService.getPersonalAuthenticationResult returns this type, and its accessors
 * read and write fields without checks.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import com.drarenor.dap.middleware.iam.domain.authentication.UserCertificationVO;

public class PersonalAuthResult {

	/**
	 * 是否认证成功
	 */
	private Boolean passed;

	/**
	 * 验证成功后，认证的实体信息
	 */
	private UserCertificationVO information;

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public UserCertificationVO getInformation() {
		return information;
	}

	public void setInformation(UserCertificationVO information) {
		this.information = information;
	}
}
