package com.drarenor.dap.middleware.iam.domain.usermapping;

import java.util.List;

/**
 * 查询租戶内集團映射參數
 */
public class IntegrationQueryRequestVO {
    //用户id
    private List<String> userIds;
    //中台应用系统标识
    private String comeFrom;
    //租戶id
    private String tenantId;

    /**
     * @return userIds
     */
    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * @param userIds 要设置的 userIds
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * @return comeFrom
     */
    public String getComeFrom() {
        return comeFrom;
    }

    /**
     * @param comeFrom 要设置的 comeFrom
     */
    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    /**
     * @return tenantId
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * @param tenantId 要设置的 tenantId
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

}
