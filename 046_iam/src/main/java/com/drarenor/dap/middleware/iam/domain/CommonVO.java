/*
 * Carries tenant attributes as a plain mutable bean: identifiers, customer links, team, test and
 * experience flags, cost attribution and a default language, each with a getter and setter pair.
 * It has no logic or validation, so every field stays null until set. The Boolean and Integer
 * wrappers let callers tell an unset value apart from false or zero.
 */
package com.drarenor.dap.middleware.iam.domain;

/**
 * 租户通用实体类
 */
public class CommonVO {

    /**
     * sid and id are separate fields. Nothing here ties one to the other, so setting one leaves
     * the other unchanged.
     */
    private String sid;//sid

    private String id;

    private String name;//租户名

    private String customerId;//客户ID

    private Integer enterpriseType;//企客：1，潜客：2

    private String comeFrom;//租户来源

    private String potentialCustomerId;//潜客客户ID

    private String defaultLanguage;

    //是否为isv生态租户
    private Boolean isv;
    //	 团队ID
    private String teamId;
    //	 团队名称
    private String teamName;
    //体验tenant
    private Boolean experience;
    //是否为测试租户
    private Boolean testTenant;
    //1 未确认，2已经确认
    private Integer confirm;
    //费用归属部门
    private String costDeptId;
    //费用归属部门名称
    private String costDeptName;
    //费用归属员工用户ID
    private String costEmpId;
    //费用归属员工用户名称
    private String costEmpName;
    //账号：1，测试账号：0
    private Integer resAcquireMode;

    /**
     * A Boolean wrapper, so it has three states: null when never set, true or false.
     */
    private Boolean dealer;

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    /**
     * Returns the wrapper as stored. Assigning a null result to a primitive boolean throws
     * NullPointerException, so callers must check for null first.
     */
    public Boolean getExperience() {
        return experience;
    }

    public void setExperience(Boolean experience) {
        this.experience = experience;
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

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Integer getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(Integer enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public Boolean getIsv() {
        return isv;
    }

    public void setIsv(Boolean isv) {
        this.isv = isv;
    }

    /**
     * Only 1 (unconfirmed) and 2 (confirmed) are described, but the setter accepts any Integer,
     * null included.
     */
    public Integer getConfirm() {
        return confirm;
    }

    public void setConfirm(Integer confirm) {
        this.confirm = confirm;
    }

    /**
     * Null here is not the same as false, though a check like Boolean.TRUE.equals(getTestTenant())
     * treats both as "not a test tenant".
     */
    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getCostDeptId() {
        return costDeptId;
    }

    public void setCostDeptId(String costDeptId) {
        this.costDeptId = costDeptId;
    }

    public String getCostDeptName() {
        return costDeptName;
    }

    public void setCostDeptName(String costDeptName) {
        this.costDeptName = costDeptName;
    }

    public String getCostEmpId() {
        return costEmpId;
    }

    public void setCostEmpId(String costEmpId) {
        this.costEmpId = costEmpId;
    }

    public String getCostEmpName() {
        return costEmpName;
    }

    public void setCostEmpName(String costEmpName) {
        this.costEmpName = costEmpName;
    }

    public Integer getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(Integer resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

}
