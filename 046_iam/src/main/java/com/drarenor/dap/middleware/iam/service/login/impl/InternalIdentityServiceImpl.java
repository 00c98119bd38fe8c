/*
 * Logs in the integration account for login requests whose identity type is internal. It checks
 * the fixed user id, compares the decrypted submitted password with the decrypted configured one,
 * and resolves the tenant by sid or by id. It then loads the user and its membership in that
 * tenant. Each failed check throws an exception; on success the tenant, user and login source are
 * written onto the LoginUser before the authored user is generated.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

/**
 * 集成账号的内部登录
 */
@Order(Ordered.LOWEST_PRECEDENCE)
@Service("internalIdentityService")
public class InternalIdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    /**
     * Runs in one transaction. Every lookup is read-only here, so the mutations land only on the
     * passed LoginUser.
     */
    @Override
    @Transactional
    public IamAuthoredUser login(LoginUser loginUser) {
        // Any user id other than "integration" is rejected before the password is looked at.
        if (!"integration".equals(loginUser.getUserId())) {
            throw new BusinessException(I18nError.ONLY_INTEGRATION_LOGIN);
        }
        // Both sides are decrypted with the same LOGIN key and the plaintexts are compared, so two
        // different ciphertexts of one password still match.
        String password = AES.decryptHex(loginUser.getPasswordHash(), KeyConstant.LOGIN);
        if (!AES.decryptHex(envProperties.getIntegrationPasswordHash(), KeyConstant.LOGIN).equals(password)) {
            throw new IncorrectUsernameOrPasswordException(I18nError.LOGIN_USERNAME_PASSWORD_ERROR);
        }
        // A blank tenant id falls back to a fixed default. This only matters when no positive sid
        // is given.
        if (ObjectUtils.isEmpty(loginUser.getTenantId())) {
            loginUser.setTenantId("drarenor");
        }

        Tenant tenant;
        // Holds whichever key was used, so the not-found error reports it. For example, sid 7
        // yields argument 7, while sid 0 yields the tenant id string.
        Object[] targetTenant = new Object[1];
        if (loginUser.getTenantSid() > 0L) {
            targetTenant[0] = loginUser.getTenantSid();
            tenant = tenantCrudService.findBySid(loginUser.getTenantSid());
        } else {
            targetTenant[0] = loginUser.getTenantId();
            tenant = tenantCrudService.findById(loginUser.getTenantId());
        }
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21005, targetTenant);
        }

        User u = userCrudService.findById(loginUser.getUserId());
        if (u == null) {
            throw new BusinessException(I18nError.ERROR_21001, loginUser.getUserId());
        }
        // The user must belong to the resolved tenant; existing globally is not enough.
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), u.getSid());
        if (userInTenant == null) {
            throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT, u.getId(), tenant.getId());
        }
        loginUser.setTenant(tenant);
        loginUser.setUser(u);
        loginUser.setLoginSource(LoginSource.loginInternal);
        // Both flags are passed as false to the generator.
        return this.authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.internal;
    }
}
