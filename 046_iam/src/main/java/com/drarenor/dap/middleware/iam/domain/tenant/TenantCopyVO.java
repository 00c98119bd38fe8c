/*
 * Request parameters for copying content from a source tenant to a destination tenant. Each tenant
 * is named twice, by sid and by id, and all four of those fields carry Bean Validation constraints
 * that apply only when the caller validates the object. The remaining fields choose what is copied
 * and have no constraints.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 租戶複製參數
 */
public class TenantCopyVO {

    /**
     * 目的租戶 sid
     */
    @NotNull(message = "目的租户sid不能为空")
    private Long tenantSid;

    @NotBlank(message = "目的租户id不能为空")
    private String tenantId;

    /**
     * 來源租戶的 sid
     */
    @NotNull(message = "来源租户sid不能为空")
    private Long sourceTenantSid;

    /**
     * 來源租戶的 id
     */
    @NotBlank(message = "来源租户id不能为空")
    private String sourceTenantId;

    /**
     * 複製內容類型
     */
    private Integer contentType;

    /**
     * EOC 類型
     */
    private Integer eocType;

    /**
     * 複製目的租戶下的組織
     */
    private List<TenantCorpVO> copyCorps;

    /**
     * 複製類型
     */
    private List<Integer> copyTypes = new ArrayList<>();

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getSourceTenantSid() {
        return sourceTenantSid;
    }

    public void setSourceTenantSid(Long sourceTenantSid) {
        this.sourceTenantSid = sourceTenantSid;
    }

    public String getSourceTenantId() {
        return sourceTenantId;
    }

    public void setSourceTenantId(String sourceTenantId) {
        this.sourceTenantId = sourceTenantId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getEocType() {
        return eocType;
    }

    public void setEocType(Integer eocType) {
        this.eocType = eocType;
    }

    public List<TenantCorpVO> getCopyCorps() {
        return copyCorps;
    }

    public void setCopyCorps(List<TenantCorpVO> copyCorps) {
        this.copyCorps = copyCorps;
    }

    /**
     * Starts as an empty ArrayList, so this returns a non-null list unless setCopyTypes was given
     * null; copyCorps has no default and stays null until set.
     */
    public List<Integer> getCopyTypes() {
        return copyTypes;
    }

    /**
     * Stores the caller's list reference rather than copying its elements, so later changes to
     * that list show through here.
     */
    public void setCopyTypes(List<Integer> copyTypes) {
        this.copyTypes = copyTypes;
    }
}
