/*
 * JPA entity for an org aspect, a named grouping that sits under an org catalog in the orgaspect
 * table.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * ID is unique within one tenant and catalog, so the same ID may be reused in another catalog.
 */
@Entity
@Table(name = "orgaspect", uniqueConstraints = { @UniqueConstraint(name = "uk_orgaspect_tenantsid_orgcatalogsid_id", columnNames = { "TENANT_SID", "orgcatalog_sid", "ID" }) })
public class OrgAspect extends BaseEntityWithIdAndTenant {

	@Column(nullable = false, length = 40)
	private String name;
	
	// Required column; being primitive, an unset value is saved as 0, not NULL.
	@Column(name = "orgcatalog_sid", nullable = false, length = 20)
	private long orgCatalogSid;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getOrgCatalogSid() {
		return orgCatalogSid;
	}

	public void setOrgCatalogSid(final long orgCatalogSid) {
		this.orgCatalogSid = orgCatalogSid;
	}

}
