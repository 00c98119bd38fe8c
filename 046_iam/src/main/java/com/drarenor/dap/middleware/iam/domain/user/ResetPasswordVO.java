/*
 * Carries a password reset. The target user and the new password are validated as required, while
 * the operator's password and the source label carry no constraint. The class is Serializable, so
 * instances can be written out and read back.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class ResetPasswordVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling; changing it
	 * makes Java serialization reject data written earlier.
	 */
	private static final long serialVersionUID = -3040421816359014977L;

	@NotNull(message="targetUserSid is required!")
	private Long targetUserSid;

	/**
	 * NotBlank rejects null, an empty string and a string of only whitespace, while NotNull on
	 * targetUserSid rejects only null.
	 */
	@NotBlank(message="targetUserPassword is required!")
	private String targetUserPassword;

	private String operatorPassword;

	//source 用來記錄是什麼來源在跑reset pw
	private String source;

	public Long getTargetUserSid() {
		return targetUserSid;
	}

	public void setTargetUserSid(Long targetUserSid) {
		this.targetUserSid = targetUserSid;
	}

	public String getTargetUserPassword() {
		return targetUserPassword;
	}

	public void setTargetUserPassword(String targetUserPassword) {
		this.targetUserPassword = targetUserPassword;
	}

	public String getOperatorPassword() {
		return operatorPassword;
	}

	public void setOperatorPassword(String operatorPassword) {
		this.operatorPassword = operatorPassword;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
