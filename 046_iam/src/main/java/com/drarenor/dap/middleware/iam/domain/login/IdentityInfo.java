/*
 * Holds one identity's tenant and user, each as a numeric sid and a string id, along with a list
 * of user-mapping results for that identity.
 */
package com.drarenor.dap.middleware.iam.domain.login;

import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份类型提取用户信息
 */
public class IdentityInfo {
    private long tenantSid;
    private String tenantId;
    private long userSid;
    private String userId;
    /**
     * Starts as an empty ArrayList, so callers can add to getMapping() without a null check;
     * setMapping replaces the list, even with null.
     */
    List<UserMappingQueryResultVO> mapping = new ArrayList<>();

    public List<UserMappingQueryResultVO> getMapping() {
        return mapping;
    }

    public void setMapping(List<UserMappingQueryResultVO> mapping) {
        this.mapping = mapping;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }
}
