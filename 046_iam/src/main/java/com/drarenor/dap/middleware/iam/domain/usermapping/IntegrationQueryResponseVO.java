package com.drarenor.dap.middleware.iam.domain.usermapping;

/**
 * 查詢租戶下集團用戶信息返回參數
 */
public class IntegrationQueryResponseVO {

    //集團用戶id
    private String IntegrationUserId;
    //租戶用戶id
    private String userId;
    //租戶sid
    private Long tenantSid;

    /**
     * @return IntegrationUserId
     */
    public String getIntegrationUserId() {
        return IntegrationUserId;
    }

    /**
     * @param IntegrationUserId 要设置的 IntegrationUserId
     */
    public void setIntegrationUserId(String IntegrationUserId) {
        this.IntegrationUserId = IntegrationUserId;
    }

    /**
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId 要设置的 userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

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

}
