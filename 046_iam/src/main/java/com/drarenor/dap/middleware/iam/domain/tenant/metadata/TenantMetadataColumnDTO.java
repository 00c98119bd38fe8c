/*
 * Extends the column entity with a Traditional Chinese name, can swap that name into name for that
 * locale, and copies itself back into a plain TenantMetadataColumn.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;

import java.util.Locale;

import org.springframework.util.ObjectUtils;

/**
 * 租户 第三方配置解字段 DTO
 */
public class TenantMetadataColumnDTO extends TenantMetadataColumn {

    private String nameTw;

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    /**
     * Only an exact zh_TW locale with a non-empty nameTw overwrites name, in place, and this is
     * returned for chaining.
     */
    public TenantMetadataColumnDTO fillName(Locale locale) {
        if(locale.equals(Locale.TRADITIONAL_CHINESE) && !ObjectUtils.isEmpty(getNameTw())) {
            setName(getNameTw());
        }
        return this;
    }

    public TenantMetadataColumn get() {
        TenantMetadataColumn column = new TenantMetadataColumn();
        BeanUtils.mergeDifferentTypeObject(this, column);
        return column;
    }
}
