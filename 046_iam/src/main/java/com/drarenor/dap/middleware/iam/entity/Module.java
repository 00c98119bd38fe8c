/*
 * JPA entity for a module belonging to an application, stored in the module table with its id,
 * name, remarks and a back-end URI. Modules are keyed by their string id within an app, and
 * app_sid is indexed for listing an app's modules.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The same ID may appear under different apps, but only once within a single app_sid.
 */
@Entity
@Table(name = "module", uniqueConstraints = { @UniqueConstraint(name = "uk_module_id_appsid", columnNames = { "ID", "app_sid" }) }, indexes = { @Index(name = "idx_module_appsid", columnList = "app_sid") })
public class Module extends BaseEntity {

	// Required text of at most 40 characters, matching the database constraint.
	@Column(name = "ID", nullable = false, length = 40)
	private String id;

	@Column(nullable = false, length = 40)
	private String name;
	
	// Primitive long defaults to 0 in Java, matching the column default of 0.
	@Column(name ="app_sid", columnDefinition = "bigint(20) DEFAULT 0")
	private long appSid;
	
	@Column(length = 512)
	private String remarks;
	
	// Nullable with a 100-character limit, so longer values are rejected or truncated by the
	// database.
	@Column(name = "back_uri", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '后台地址'")
    private String backUri;

	
	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}

	public long getAppSid() {
		return appSid;
	}

	public void setAppSid(final long appSid) {
		this.appSid = appSid;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(final String backUri) {
        this.backUri = backUri;
    }


}
