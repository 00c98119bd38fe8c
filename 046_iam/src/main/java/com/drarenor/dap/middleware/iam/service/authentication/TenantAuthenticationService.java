package com.drarenor.dap.middleware.iam.service.authentication;

import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.Map;

/**
 * 租户认证Service
 */
public interface TenantAuthenticationService {

    /**
     * 获取认证URL
     * @param user 当前用户
     * @param tenant 租户
     * @param authMethod 前端回传的认证方式
     * @return Map
     */
    Map<String, String> getTenantAuthenticationUrl(User user, Tenant tenant, String authMethod);

    /**
     * 认证回调
     * @param accountId 用户账号
     * @param code 授权码
     * @param state 防重放
     * @param authMethod 认证方式
     * @return TenantCertification
     */
    TenantCertification authenticationCallback(String accountId, String code, String state, String authMethod);

    /**
     * 认证回调
     * @param code 授权码
     * @return AuthenticationInfoVO
     */
    AuthenticationInfoVO authenticationCallback(String code);

    /**
     * TW公司认证
     * @param tenantSid 公司sid
     * @param userAccount 用户账号
     * @param tenantBan 公司统编
     * @return Map<String, Object>
     */
    Map<String, Object> authenticationTwTenant(long tenantSid, String userAccount, String tenantBan);

    /**
     * 获取认证信息
     * @return AuthenticationInfoVO
     */
    AuthenticationInfoVO getAuthenticationInfo(long tenantSid);


    /**
     * 删除认证信息
     * @return void
     */
    void removeAuthenticationInfo(long tenantSid, long userSid);
}
