/*
 * Extends TenantVO with one user's link to that tenant: a status, a join date, an invitation or
 * application record, certification, default-tenant details and a list of relations. The
 * constructors hand the Tenant to a TenantVO constructor and fill the status from a constant, from
 * an argument or from an InvitedUserHistory. The other fields are set afterwards through setters.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

public class TenantRelationWithUserWithStatusVO extends TenantVO {

	/**
	 * userNumber is a primitive long, so it reads 0 when never set.
	 */
	private long						userNumber;
	/**
	 * Jackson reads and writes this field as isDefault even though the Java accessors are named
	 * getWasDefault and setWasDefault; it defaults to false.
	 */
	@JsonProperty("isDefault")
	private Boolean						wasDefault=false;
	private String						status;
	private InvitedUserHistory 			applyOrInvited;
	private LocalDateTime				joinDate;
	private TenantCertification			tenantCertification;
	/**
	 * Defaults to false, while tenantVisible and userDefaultTenantSid start null.
	 */
	private Boolean						userType					= false;
	private Long						userDefaultTenantSid;
	private Boolean						tenantVisible;
	/**
	 * This field has no access modifier, so classes in the same package can reach it directly; it
	 * starts null.
	 */
	List<IntellyRelationResultVO>		intellyRelations;

	/**
	 * Leaves status and every other field null, apart from the defaults given where the fields are
	 * declared.
	 */
	public TenantRelationWithUserWithStatusVO() {
	}

	/**
	 * Sets status to the text of IamConstants.AcceptedStatus.Create and leaves joinDate null.
	 */
	public TenantRelationWithUserWithStatusVO(Tenant tenant) {
		super(tenant);
		this.status = IamConstants.AcceptedStatus.Create.toString();
	}

	public TenantRelationWithUserWithStatusVO(Tenant tenant, String status, LocalDateTime joinDate) {
		// Delegates with excludeSensitiveData set to false.
		this(tenant, status, joinDate, false);
	}

	public TenantRelationWithUserWithStatusVO(Tenant tenant, String status, LocalDateTime joinDate, Boolean excludeSensitiveData) {
		super(tenant, excludeSensitiveData);
		this.status = status;
		this.joinDate = joinDate;
	}

	/**
	 * Takes the status from the history's accepted status and keeps the history itself, while
	 * joinDate stays null. A null invitedUserHistory throws NullPointerException after the
	 * superclass constructor has already run.
	 */
	public TenantRelationWithUserWithStatusVO(InvitedUserHistory invitedUserHistory, Tenant tenant, Boolean excludeSensitiveData) {
		super(tenant, excludeSensitiveData);
		this.status = invitedUserHistory.getAcceptedStatus();
		this.applyOrInvited = invitedUserHistory;
	}

	public long getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(long userNumber) {
		this.userNumber = userNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public InvitedUserHistory getApplyOrInvited() {
		return applyOrInvited;
	}

	public void setApplyOrInvited(InvitedUserHistory applyOrInvited) {
		this.applyOrInvited = applyOrInvited;
	}

	public LocalDateTime getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(LocalDateTime joinDate) {
		this.joinDate = joinDate;
	}

	public TenantCertification getTenantCertification() {
		return tenantCertification;
	}

	public void setTenantCertification(TenantCertification tenantCertification) {
		this.tenantCertification = tenantCertification;
	}

	public Boolean getWasDefault() {
		return wasDefault;
	}

	public void setWasDefault(Boolean wasDefault) {
		this.wasDefault = wasDefault;
	}

	public Boolean getUserType() {
		return userType;
	}

	public void setUserType(Boolean userType) {
		this.userType = userType;
	}

	public Long getUserDefaultTenantSid() {
		return userDefaultTenantSid;
	}

	public void setUserDefaultTenantSid(Long userDefaultTenantSid) {
		this.userDefaultTenantSid = userDefaultTenantSid;
	}

	public Boolean getTenantVisible() {
		return tenantVisible;
	}

	public void setTenantVisible(Boolean tenantVisible) {
		this.tenantVisible = tenantVisible;
	}

	public List<IntellyRelationResultVO> getIntellyRelations() {
		return intellyRelations;
	}

	public void setIntellyRelations(List<IntellyRelationResultVO> intellyRelations) {
		this.intellyRelations = intellyRelations;
	}

}
