/*
 * JPA entity for an organization node within a tenant, stored in the org table. Each node points
 * to its parent through parentSid and belongs to one org aspect and one org type. It also carries
 * a uri, a urn and a charge sid. The id and tenant columns come from BaseEntityWithIdAndTenant.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key allows the same ID under a different parent or aspect in one tenant, but never
 * twice under the same parent in the same aspect.
 */
@Entity
@Table(name = "org", uniqueConstraints = @UniqueConstraint(name = "uk_org_tenantsid_orgaspectsid_id_parentsid", columnNames = { "TENANT_SID", "orgaspect_sid", "ID", "parent_sid" }))
public class Org extends BaseEntityWithIdAndTenant {

	@Column(nullable = false, length = 40)
	private String name;
	
	// Primitive long with a column default of 0, so a node with no parent set is stored with
	// parent_sid 0.
	@Column(name = "parent_sid", columnDefinition = "BIGINT(20) DEFAULT 0")
	private long parentSid;
	
	// In JPA, length applies only to string columns, so it has no effect on this long.
	@Column(name = "orgaspect_sid", nullable = false, length = 20)
	private long orgAspectSid;
	
	@Column(name = "orgtype_sid", nullable = false, length = 20)
	private long orgTypeSid;

	// The uri and urn have no @Column and take default mappings.
	private String uri;

	private String urn;

	// Defaults to 0 both in Java and in the column definition.
	@Column(name = "charge_sid", columnDefinition = "bigint(20) default 0")
	private long chargeSid;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getParentSid() {
		return parentSid;
	}

	public void setParentSid(final long parentSid) {
		this.parentSid = parentSid;
	}

	public long getOrgAspectSid() {
		return orgAspectSid;
	}

	public void setOrgAspectSid(final long orgAspectSid) {
		this.orgAspectSid = orgAspectSid;
	}

	public long getOrgTypeSid() {
		return orgTypeSid;
	}

	public void setOrgTypeSid(final long orgTypeSid) {
		this.orgTypeSid = orgTypeSid;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public String getUrn() {
		return urn;
	}

	public void setUrn(final String urn) {
		this.urn = urn;
	}

	public long getChargeSid() {
		return chargeSid;
	}

	public void setChargeSid(final long chargeSid) {
		this.chargeSid = chargeSid;
	}

}
