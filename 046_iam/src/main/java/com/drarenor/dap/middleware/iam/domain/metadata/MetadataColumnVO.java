package com.drarenor.dap.middleware.iam.domain.metadata;

import com.drarenor.dap.middleware.iam.entity.MetadataColumn;

import lombok.Data;

/**
 * An extra user attribute (metadata column).
 */
@Data
public class MetadataColumnVO {
    private long sid;
    private long tenantSid;
    private String catalogId;
    private String key;
    private String name;
    private String type;
    private String typeParameter;
    private boolean readOnly;
    private String provider;
    private String hash;

    /**
     * Overwrites every field of this object from the column, including sid and tenantSid. It
     * returns nothing, so create the instance first and read it afterwards.
     */
    public void convertMetadataColumnToMetadataColumnVO(MetadataColumn column) {
        this.sid = column.getSid();
        this.tenantSid = column.getTenantSid();
        this.catalogId = column.getCatalogId();
        this.key = column.getKey();
        this.name = column.getName();
        this.type = column.getType();
        this.typeParameter = column.getTypeParameter();
        this.readOnly = column.isReadOnly();
        this.provider = column.getProvider();
        this.hash = column.getHash();
    }
}
