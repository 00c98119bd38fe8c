/*
 * Holds a request for one tenant: tenant identity, creator and modifier, customer and company ids,
 * a source bill code, a memo, sub-tenants, a list of app detail lines and a backend flag. apps
 * starts as an empty list, so getApps is non-null unless setApps(null) is called, whereas
 * subtenants starts null. All accessors store and return references as given.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;

import java.util.ArrayList;
import java.util.List;

//预订单
public class PreOrderTenantAppVO {
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String createById;
    private String createByName;
    private String customerId;
    private String companyId;
    private String sourceBillCode;
    private String memo;
    /**
     * No default list, so both null and an empty list are possible here.
     */
    private List<CommonVO> subtenants;
    /**
     * Each instance gets its own list, so detail lines can be added through getApps without first
     * calling setApps.
     */
    private List<PreOrderDetailVO> apps =new ArrayList<>();
    private String modifyByCode;
    private String modifyByName;
    /**
     * Primitive, so false when not set or absent from JSON.
     */
    private boolean backend;

    /**
     * Named getBackend rather than isBackend; Jackson accepts either prefix for a boolean, so the
     * JSON property is still backend.
     */
    public boolean getBackend() {
        return backend;
    }

    public void setBackend(boolean backend) {
        this.backend = backend;
    }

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

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public List<CommonVO> getSubtenants() {
        return subtenants;
    }

    public void setSubtenants(List<CommonVO> subtenants) {
        this.subtenants = subtenants;
    }

    /**
     * Returns the live list, not a copy, so additions show up on this object.
     */
    public List<PreOrderDetailVO> getApps() {
        return apps;
    }

    /**
     * Replaces the list reference; passing null undoes the empty-list default.
     */
    public void setApps(List<PreOrderDetailVO> apps) {
        this.apps = apps;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSourceBillCode() {
        return sourceBillCode;
    }

    public void setSourceBillCode(String sourceBillCode) {
        this.sourceBillCode = sourceBillCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getModifyByCode() {
        return modifyByCode;
    }

    public void setModifyByCode(String modifyByCode) {
        this.modifyByCode = modifyByCode;
    }

    public String getModifyByName() {
        return modifyByName;
    }

    public void setModifyByName(String modifyByName) {
        this.modifyByName = modifyByName;
    }
}
