/*
 * Logs a user in with a temporary token whose record is held in Redis under "iam:temp:token:" plus
 * the token. The record's value must equal the user, tenant and app ids joined by underscores, and
 * the record must not be older than tempTokenExpire minutes. After that the tenant and an active
 * user are loaded, and an unknown app is replaced by a stub carrying only its id. The base class's
 * getTenant gives the final tenant, and authoredUserService.generate builds the result.
 * envProperties, tenantCrudService and authoredUserService come from IdentityServiceBase.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(10)
@Service("tempUserTokenService")
public class TempUserTokenServiceImpl extends IdentityServiceBase implements IdentityService {
    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        String tempTokenKey = String.format("iam:temp:token:%s",loginUser.getTempUserToken());
        UserTempTokenCacheVO cacheVO = RedisUtils.get(tempTokenKey, UserTempTokenCacheVO.class);
        // For example, user u1, tenant t1 and app s1 give "u1_t1_s1". A null id joins as "null",
        // so it can only match a record stored that way.
        String value = String.join("_", loginUser.getUserId(), loginUser.getTenantId(), loginUser.getSysId());
        // A missing record and a value mismatch both give TEMP_TOKEN_INVALID with the token.
        if(Objects.isNull(cacheVO) || !Objects.equals(value, cacheVO.getValue())){
            throw new BusinessException(I18nError.TEMP_TOKEN_INVALID, new Object[] { loginUser.getTempUserToken() });
        }else{
            Long createTime = cacheVO.getCreateTime();
            // A record with no createTime is never treated as expired. With tempTokenExpire 5, the
            // limit is 300000 ms, so a token created 301000 ms ago is rejected. The 60L factor
            // keeps the product in long.
            if(!Objects.isNull(createTime) && (System.currentTimeMillis() - createTime) >envProperties.getTempTokenExpire()*60L*1000L){
                //临时token已过期
                throw new BusinessException(I18nError.TEMP_TOKEN_INVALID, new Object[] { loginUser.getTempUserToken() });
            }
            Tenant tenant = tenantCrudService.findById(loginUser.getTenantId());
            if (tenant == null) {
                //租户不存在
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[] { loginUser.getTenantId() });
            }
            String sysId = loginUser.getSysId();
            User user = userCrudService.findById(loginUser.getUserId());
            if (user ==null) {
                //用户 @ 不存在
                throw new BusinessException(I18nError.ERROR_LOGIN_21001_1, new Object[] { loginUser.getUserId() });
            }
            if (user.isDeleted() || user.isDisabled()) {
                //用户已被禁用
                throw new BusinessException(I18nError.ERROR_21004);
            }
            Sys sys = commonCacheService.getSysById(sysId);
            //暂不校验 sys 应用的存在性
            if(sys == null){
                // The stub Sys carries only the requested id, so later steps see the app id even
                // when the app is not in the cache.
                sys = new Sys();
                sys.setId(sysId);
            }
            // getTenant may return a different tenant from the one looked up by id, and the
            // returned one is what gets stored.
            tenant = getTenant(user, tenant, sys, false);
            loginUser.setTenant(tenant);
            loginUser.setUser(user);
            loginUser.setApp(sys);
            return authoredUserService.generate(loginUser, false, false);
        }
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.tempUserToken;
    }
}
