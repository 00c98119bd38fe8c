/*
 * Carries a policy's identity, its system, tenant and target, its condition values, and the roles,
 * users and orgs attached to it, for permission copy operations. The four list fields start empty,
 * so their getters return non-null unless a setter is given null. The scalar fields start null.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import com.drarenor.dap.middleware.iam.entity.PolicyConditionValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 复制权限相关操作VO
 *
 */
public class CopyPolicyCascadeVO {

    /**
     * Numeric key, kept separately from the string id.
     */
    private Long sid;

    private String id;

    private String name;

    private Long sysSid;

    private Long tenantSid;

    private Long targetSid;

    private String type;

    private List<PolicyConditionValue> policyConditionValues = new ArrayList<>();

    /**
     * Attached roles, users and orgs are held in separate lists, one for each kind of target.
     */
    private List<PolicyAttachedRole> roles = new ArrayList<>();


    private List<PolicyAttachedUser> users = new ArrayList<>();

    private List<PolicyAttachedOrg> orgs = new ArrayList<>();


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

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public List<PolicyConditionValue> getPolicyConditionValues() {
        return policyConditionValues;
    }

    public void setPolicyConditionValues(List<PolicyConditionValue> policyConditionValues) {
        this.policyConditionValues = policyConditionValues;
    }

    public List<PolicyAttachedRole> getRoles() {
        return roles;
    }

    public void setRoles(List<PolicyAttachedRole> roles) {
        this.roles = roles;
    }

    public List<PolicyAttachedUser> getUsers() {
        return users;
    }

    public void setUsers(List<PolicyAttachedUser> users) {
        this.users = users;
    }

    public List<PolicyAttachedOrg> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<PolicyAttachedOrg> orgs) {
        this.orgs = orgs;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
