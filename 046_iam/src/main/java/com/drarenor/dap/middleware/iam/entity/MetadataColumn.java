/*
 * JPA entity for one column definition inside a metadata catalog, stored in the metadatacolumn
 * table. It is filled from a MetadataColumnVO by convertMetadataColumnVOToMetadataColumn, which
 * turns the VO's provider and type parameter into JSON text. The other VO fields are copied as
 * they are.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key makes each key unique within one catalog; the same key may repeat across
 * catalogs.
 */
@Entity
@Table(name = "metadatacolumn", uniqueConstraints = {@UniqueConstraint(name = "uk_metadatacolumn_catalogid_key", columnNames = { "CATALOG_ID", "[KEY]" }) })
public class MetadataColumn extends BaseEntity {
	
	// Not mapped with @Column and never set by the conversion method, so the caller must assign it
	// separately.
	private long tenantSid;
	
	// The column name is written in square brackets, the same form the unique constraint above
	// uses, and the two must stay identical.
	@Column(name = "[KEY]")
	private String key;
	
	@Column(name="CATALOG_ID")
	private String catalogId;
	
	private String name;
	
	private String type;
	
	private String typeParameter;
	
	@Column(name="readonly")
	private boolean readOnly;

	private String provider;
	
	// Serializes first and assigns afterwards, so a JsonProcessingException leaves this entity
	// unchanged and surfaces as BusinessException PARAM_ERROR. A null provider or type parameter
	// is stored as the four-character text null, not as SQL NULL. The hash goes to the setter
	// inherited from BaseEntity.
	public void convertMetadataColumnVOToMetadataColumn(final MetadataColumnVO metadataColumnVO) {
		String providers = "";
		String typeParameters = "";
		try {
			// A new ObjectMapper is built for each value, using Jackson's default settings.
			providers = (new ObjectMapper()).writeValueAsString(metadataColumnVO.getProvider());
			typeParameters = (new ObjectMapper()).writeValueAsString(metadataColumnVO.getTypeParameter());
		} catch (final JsonProcessingException e) {
			throw new BusinessException(I18nError.PARAM_ERROR);
		}
		setKey(metadataColumnVO.getKey());
		setName(metadataColumnVO.getName());
		setCatalogId(metadataColumnVO.getCatalogId());
		setType(metadataColumnVO.getType());
		setTypeParameter(typeParameters);
		setProvider(providers);
		// The remaining fields are copied directly, with no trimming or validation.
		setHash(metadataColumnVO.getHash());
		setReadOnly(metadataColumnVO.isReadOnly());
    }
	
	public long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(final long tenantSid) {
		this.tenantSid = tenantSid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(final String catalogId) {
		this.catalogId = catalogId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getTypeParameter() {
		return typeParameter;
	}

	public void setTypeParameter(final String typeParameter) {
		this.typeParameter = typeParameter;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(final String provider) {
		this.provider = provider;
	}
	
}
