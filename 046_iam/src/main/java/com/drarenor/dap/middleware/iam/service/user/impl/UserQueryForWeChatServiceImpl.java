/*
 * Resolves a user from an openId and turns it into an authenticated user for login. The user is
 * looked up through the repository, then a tenant is chosen: first among tenants tied to the
 * system held in the current auth context, otherwise among all tenants the user has joined,
 * preferring the user's default tenant when it is in that list. The device, user, chosen tenant
 * and system are packed into a LoginUser and handed to the authored-user service, whose result is
 * returned.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryForWeChatService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserQueryForWeChatServiceImpl implements UserQueryForWeChatService {
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AuthoredUserService authoredUserService;


    @Override
    public IamAuthoredUser getIamAuthoredUser(String openId, AuthoredDevice device) {
        // A null or empty openId is rejected before any lookup, while an openId with no matching
        // user fails just below with a BusinessException instead.
        if (StringUtils.isEmpty(openId)) {
            throw new IllegalArgumentException("openId is null");
        }
        Tenant tenant = null;
        List<Tenant> tenants = null;
        User user = userRepository.findByWechat(openId);
        if (user == null) {
            throw new BusinessException("根据openid查询不到用户");
        }

        // 获取产品信息
        AuthoredSys sys = AppAuthContextHolder.getContext().getAuthoredSys();
        // loginSys stays null when the context carries no system, so the LoginUser then has no app
        // set.
        Sys loginSys = null;
        if (sys != null) {
            tenants = tenantMapper.getTenantsByUserSidAndSysSid(user.getSid(), sys.getSid());
            loginSys = new Sys(sys);
        }
        //如果产品信息不存在，或者查询产品下没有租户，则获取用户存在的租户列表。
        if (tenants == null || tenants.size() == 0) {
            // Reached both when the context has no system and when the system-scoped query returns
            // null or an empty list; the list may still be empty after this.
            tenants = tenantMapper.getTenantsByJoinedUserSid(user.getSid());
        }
        // With no tenants at all, tenant stays null and the login still goes ahead without one.
        if (tenants.size() > 0) {
            // A default tenant sid of 0 or less counts as unset. Example: tenants with sids 5 and
            // 9 and default 9 picks 9, while default 7 falls back to 5, the first in query order.
            if (user.getDefaultTenantSid() > 0) {
                List<Tenant> defaultTenants = tenants.stream().filter(data -> data.getSid() == user.getDefaultTenantSid()).collect(Collectors.toList());
                if (defaultTenants.size() > 0) {
                    // 获取默认租户
                    tenant = defaultTenants.get(0);
                } else {
                    // 获取第一个租户
                    tenant = tenants.get(0);
                }
            } else {
                // 获取第一个租户
                tenant = tenants.get(0);
            }
        }
        // 设置登录信息
        LoginUser loginUser = new LoginUser();
        loginUser.setDevice(device);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        loginUser.setApp(loginSys);

        return authoredUserService.generate(loginUser, true, false);
    }

}
