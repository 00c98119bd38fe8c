/*
 * Extends RegisterUserVO with a type flag, lists of organization, role and app parameters, and an
 * employee id, all of which get non-null defaults.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;

import java.util.ArrayList;
import java.util.List;

public class RegisterUserWithTenantVO extends RegisterUserVO {

	private Boolean type = false;
	/**
	 * Each list starts empty, so callers can iterate or add without a null check unless a setter
	 * has replaced the list with null.
	 */
	private List<GeneralParametersVO> org = new ArrayList<>();
	private List<GeneralParametersVO> role = new ArrayList<>();
	private List<GeneralParametersVO> app = new ArrayList<>();
	private String empId = "";

	public Boolean getType() {
		return type;
	}

	public void setType(Boolean type) {
		this.type = type;
	}

	public List<GeneralParametersVO> getOrg() {
		return org;
	}

	/**
	 * setOrg, setRole and setApp store the given list reference itself, so later changes the
	 * caller makes to that list show through here.
	 */
	public void setOrg(List<GeneralParametersVO> org) {
		this.org = org;
	}

	public List<GeneralParametersVO> getRole() {
		return role;
	}

	public void setRole(List<GeneralParametersVO> role) {
		this.role = role;
	}

	public List<GeneralParametersVO> getApp() {
		return app;
	}

	public void setApp(List<GeneralParametersVO> app) {
		this.app = app;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}
}
