/*
 * Offers two ways into an FII-backed login. login() checks that the local account "FII-" plus the
 * user id exists, came from FII, and matches the account FiiService returns for the request.
 * getByCode() exchanges authorisation-code parameters for an access token and then a user id,
 * looks that user up, and takes the app from the auth context. Both require a tenant from
 * getTenant and call generate with both flags FALSE.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.FiiService;

import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 支持FII身份的登录
 */
@Service("fiiIdentityService")
@Order(5)
public class FiiIdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private FiiService fiiService;

    @Override
    public IamAuthoredUser login(final LoginUser loginUser) {
        // Assert.notNull throws IllegalArgumentException, the same type as the blank-field checks
        // below.
        Assert.notNull(loginUser,"loginUser参数为null");
        // A blank password and a blank user id give the same message, so the reply does not reveal
        // which one was missing.
        if (Strings.isBlank(loginUser.getPasswordHash())) {
            throw new IllegalArgumentException("用户名或者密码不能为空");
        }
        if (Strings.isBlank(loginUser.getUserId())) {
            throw new IllegalArgumentException("用户名或者密码不能为空");
        }
        if (Strings.isBlank(loginUser.getClient_id())) {
            throw new IllegalArgumentException("FII API密钥ID不能为空");
        }
        // FII用户在系统中的账号为 FII-${loginUser.userId}
        String userId = "FII-" + loginUser.getUserId();
        User user = userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USERNAME_PASSWORD_ERROR);
        }
        // The origin check ignores case, so "fii" and "Fii" are also accepted.
        if(!"FII".equalsIgnoreCase(user.getComeFrom())){
            throw new BusinessException(I18nError.ERROR_21015);
        }
        String fiiAccount = fiiService.getAccount(loginUser);
        // The remote account must map back to the same local id. For example, user id "u1" gives
        // "FII-u1"; a remote "u1" passes, while a blank or "u2" fails with FII_LOGIN_FAILED.
        if (StringUtils.hasText(fiiAccount) && userId.equals("FII-" + fiiAccount)) {

            Tenant tenant = getTenant(loginUser, user);
            // An FII user with no tenant from getTenant cannot log in.
            if (tenant == null) {
                throw new BusinessException(I18nError.FII_TENANT_NOT_EXIST);
            }

            loginUser.setTenant(tenant);
            loginUser.setUser(user);
            loginUser.setLoginSource(LoginSource.loginServiceFii);
            return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.FALSE);
        } else {
            throw new BusinessException(I18nError.FII_LOGIN_FAILED);
        }
    }

    /**
     * 通过FII授权码获取授权用户
     */
    public IamAuthoredUser getByCode(Map<String, Object> paras) {
        // The token must be obtained first because the user id call needs it.
        String access_token = fiiService.getAccessToken(paras);
        String userId = fiiService.getUserId(paras, access_token);
        // Here the lookup passes type null, whereas the other logins pass 0.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userId, userId, userId, null);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        LoginUser loginUser = new LoginUser();
        // The app of the current auth context is copied onto the new LoginUser, so getTenant
        // receives it; with no app in the context, none is set.
        AuthoredSys authoredSys = AppAuthContextHolder.getContext().getAuthoredSys();
        if(authoredSys != null){
            loginUser.setApp(new Sys(authoredSys));
        }
        Tenant tenant = getTenant(loginUser, user);
        if (tenant == null) {
            throw new BusinessException(I18nError.FII_TENANT_NOT_EXIST);
        }

        loginUser.setTenant(tenant);
        loginUser.setUser(user);

        loginUser.setLoginSource(LoginSource.loginServiceFii);
        return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        // Both the service identity type and the exact lowercase name "fii" are required.
        return loginUser.getIdentityType() == IdentityType.service
                && "fii".equals(loginUser.getServiceName());
    }
}
