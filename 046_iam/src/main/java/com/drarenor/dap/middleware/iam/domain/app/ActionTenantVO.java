/*
 * Serializable record that links an action sid to a tenant sid and to the sid of the system that
 * owns it, with its own sid; every field is a nullable Long that stays null until set.
 */
package com.drarenor.dap.middleware.iam.domain.app;

import java.io.Serializable;

public class ActionTenantVO implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -567087194497153528L;
	private Long sid;
	/**
	 * 应用系统sid
	 */
	private Long sysSid;
	private Long actionSid;
	private Long tenantSid;
	
	public Long getSid() {
		return sid;
	}
	public void setSid(Long sid) {
		this.sid = sid;
	}
	public Long getSysSid() {
		return sysSid;
	}
	public void setSysSid(Long sysSid) {
		this.sysSid = sysSid;
	}
	public Long getActionSid() {
		return actionSid;
	}
	public void setActionSid(Long actionSid) {
		this.actionSid = actionSid;
	}
	public Long getTenantSid() {
		return tenantSid;
	}
	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}
	
	
}
