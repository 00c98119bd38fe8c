/*
 * Describes one third-party directory user on top of the base UserInfo fields, adding union id,
 * employee id, department, roles, and a third-party id and phone. It is built either from an OAuth
 * login request or from a stored User entity combined with separately given third-party ids.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ObjectUtils;

public class DingTalkUserInfo extends UserInfo {
    private String unionId;
    private String empId;
    private String deptId;
    /**
     * virtual starts false and roles starts as an empty list, so the OAuth constructor can add to
     * roles directly; auth and needMapping start null.
     */
    private Boolean virtual = false;
    private Boolean auth;
    private List<String> roles = new ArrayList<>();//角色
    private String thirdUserId;
    private String thirdTelephone;
    private Boolean needMapping;

    public DingTalkUserInfo() {

    }

    public DingTalkUserInfo(String userId, String userName, String email, String telephone, String password) {
        super(userId,userName,email,telephone,password);
    }

    /**
     * Maps an OAuth login: the request's userId serves as id, password and empId, and its phone is
     * stored as both telephone and thirdTelephone.
     */
    public DingTalkUserInfo(OauthLoginRequest request) {
        this.setUnionId(request.getUnionid());
        this.setId(request.getUserId());
        // Name falls back to the user id when userName is null or empty; for example, userId "u01"
        // with userName "" gives name "u01".
        this.setName(ObjectUtils.isEmpty(request.getUserName())?request.getUserId():request.getUserName());
        this.setTelephone(request.getTelephone());
        this.setThirdTelephone(request.getTelephone());
        this.setEmail(request.getEmail());
        this.setPassword(request.getUserId());
        this.setEmpId(request.getUserId());
        this.setDeptId(request.getDeptId());
        this.setThirdUserId(request.getThirdUserId());
        this.setDeptId(request.getDeptId());
        // An admin request grants the single role "superadmin"; otherwise roles stays empty.
        if (request.getAdmin()) {
            this.roles.add("superadmin");
        }
    }


    /**
     * Takes sid, id, name, phone and email from the stored User. empId comes from the userId
     * argument and the third-party ids from the other arguments. Password is not set and roles
     * stays empty.
     */
    public DingTalkUserInfo(User user, String userId, String unionId, String deptId,String thirdUserId,String thirdTelephone) {
        this.unionId = unionId;
        this.setSid(user.getSid());
        this.setId(user.getId());
        this.setName(user.getName());
        this.setTelephone(user.getTelephone());
        this.setEmail(user.getEmail());
        this.empId = userId;
        this.thirdUserId = thirdUserId;
        this.setThirdTelephone(thirdTelephone);
        this.setDeptId(deptId);
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }

    public Boolean getAuth() {
        return auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public Boolean getNeedMapping() {
        return needMapping;
    }

    public void setNeedMapping(Boolean needMapping) {
        this.needMapping = needMapping;
    }

    public String getThirdTelephone() {
        return thirdTelephone;
    }

    public void setThirdTelephone(String thirdTelephone) {
        this.thirdTelephone = thirdTelephone;
    }


}
