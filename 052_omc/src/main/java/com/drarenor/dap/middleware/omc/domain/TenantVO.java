package com.drarenor.dap.middleware.omc.domain;

import com.fasterxml.jackson.annotation.JsonAlias;

public class TenantVO {

    /**
     * On reading, Jackson accepts either "testTenant" or "test" for this field, and it always
     * writes "testTenant".
     */
    @JsonAlias("test")
    private Boolean testTenant;
    private String customerId;
    /**
     * Boxed flags: null means unset, which is distinct from false.
     */
    private Boolean dealer;
    private String userEmail;
    private String userTelephone;
    private String tenantId;
    private String teamId;
    private String teamName;
    /**
     * sid, id, tenantId and customerId are separate fields, and none is derived from another here.
     */
    private Long sid;
    private String id;
    private String name;
    private String potentialCustomerId;
    /**
     * An Integer rather than a flag, so it can hold more than two values. It is null when absent.
     */
    private Integer confirm;
    /**
     * Points at another tenant by its sid, and is null when there is none.
     */
    private Long sourceTenantSid;
    private Integer enterpriseType;

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserTelephone() {
        return userTelephone;
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public Integer getConfirm() {
        return confirm;
    }

    public void setConfirm(Integer confirm) {
        this.confirm = confirm;
    }

    public Long getSourceTenantSid() {
        return sourceTenantSid;
    }

    public void setSourceTenantSid(Long sourceTenantSid) {
        this.sourceTenantSid = sourceTenantSid;
    }

    public Integer getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(Integer enterpriseType) {
        this.enterpriseType = enterpriseType;
    }
}
