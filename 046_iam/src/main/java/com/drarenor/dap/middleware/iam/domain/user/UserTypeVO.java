package com.drarenor.dap.middleware.iam.domain.user;

/**
 * UserTypeVO 判斷用戶屬於租戶角色, 0:內部, 1:外部, null:非租戶角色?
 *
 */
public class UserTypeVO {

    private Long tenantSid;
    private Long userSid;
    /**
     * Following the class comment, 0 and 1 are the two tenant-role values and null means no tenant
     * role; nothing here enforces that range.
     */
    private Integer userType;
    private Boolean disable;

    /**
     * @return tenantSid
     */
    public Long getTenantSid() {
        return tenantSid;
    }

    /**
     * @param tenantSid 要设置的 tenantSid
     */
    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    /**
     * @return userSid
     */
    public Long getUserSid() {
        return userSid;
    }

    /**
     * @param userSid 要设置的 userSid
     */
    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    /**
     * @return userType
     */
    public Integer getUserType() {
        return userType;
    }

    /**
     * @param userType 要设置的 userType
     */
    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * @return disable
     */
    public Boolean getDisable() {
        return disable;
    }

    /**
     * @param disable 要设置的 disable
     */
    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

}
