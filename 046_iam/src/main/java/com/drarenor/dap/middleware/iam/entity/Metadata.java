/*
 * JPA entity storing one string value per tenant, metadata column and user in the metadata table.
 * The tenant column comes from BaseEntityWithTenant.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key allows only one value per (tenant, column, user) triple, so a second insert for
 * the same triple fails.
 */
@Entity
@Table(name = "metadata", uniqueConstraints = {@UniqueConstraint(name = "uk_metadata_tenantsid_columnsid_usersid", columnNames = { "TENANT_SID", "COLUMN_SID", "USER_SID" }) })
public class Metadata extends BaseEntityWithTenant {

	@Column(name="COLUMN_SID")
	private long columnSid;
	
	// Without @Column, this maps under default naming with no length or nullability set.
	private String value;

	// The annotation still applies to userSid across the blank line.
	@Column(name="USER_SID")

	private long userSid;

	public long getColumnSid() {
		return columnSid;
	}

	public void setColumnSid(final long columnSid) {
		this.columnSid = columnSid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public long getUserSid() {
		return userSid;
	}

	public void setUserSid(final long userSid) {
		this.userSid = userSid;
	}
	


}
