/*
 * Carries a change request for one user: the required userSid picks the user, and the other fields
 * hold the values to change, all null until set.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import javax.validation.constraints.NotNull;

public class ModUserVO {
    /**
     * This is the only constrained field, and the check runs only when a javax.validation
     * validator is applied to the object, so a plain setter call with null is not rejected here.
     */
    @NotNull
    private Long userSid;
    /**
     * doubleCheck and disableUser are Boolean wrappers, so they can be null as well as true or
     * false, and code reading them must handle null before unboxing.
     */
    private Boolean doubleCheck;
    private String identityCodeAcceptType;
    private String userName;
    private String userPurpose;
    private Boolean disableUser;
    private String remark;

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    public Boolean getDoubleCheck() {
        return doubleCheck;
    }

    public void setDoubleCheck(Boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public String getIdentityCodeAcceptType() {
        return identityCodeAcceptType;
    }

    public void setIdentityCodeAcceptType(String identityCodeAcceptType) {
        this.identityCodeAcceptType = identityCodeAcceptType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPurpose() {
        return userPurpose;
    }

    public void setUserPurpose(String userPurpose) {
        this.userPurpose = userPurpose;
    }

    public Boolean getDisableUser() {
        return disableUser;
    }

    public void setDisableUser(Boolean disableUser) {
        this.disableUser = disableUser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
