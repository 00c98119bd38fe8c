/*
 * Handles logins whose identity type is oauth. When the request is marked verified, it first asks
 * the matching RemoteOauthService for the external user and requires both unionids to be present
 * and equal. It then resolves an optional tenant, maps the external verify-user id to a local user
 * through user mappings, and passes tenant, user and app to the authored-user service to build the
 * result. tenantCrudService, getTenant and authoredUserService are inherited from
 * IdentityServiceBase, and @Order(8) sets this bean's position among injected IdentityService
 * implementations.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.mapper.UserMappingMapper;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.oauth.RemoteOauthService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Order(8)
@Service("oauthIdentityService")
public class OauthIdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    private static final Logger logger = LoggerFactory.getLogger(OauthIdentityServiceImpl.class);

    @Autowired
    private UserMappingMapper userMappingMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private List<RemoteOauthService> remoteOauthServices;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        logger.info("第三方验证登录Oauth:{}", JsonUtils.writeValue(loginUser.getOauthLoginRequest()));
        OauthLoginRequest oauthLoginRequest = loginUser.getOauthLoginRequest();

        if (oauthLoginRequest.getVerified()) {
            OauthLoginRequest checkedResult = new OauthLoginRequest();
            // Every supporting service is called and the last match wins. If none supports the
            // type, checkedResult stays empty and the unionid check below fails.
            for (RemoteOauthService service : remoteOauthServices) {
                if (service.support(oauthLoginRequest.getType())) {
                    checkedResult = service.getUserInfo(oauthLoginRequest.getCallBackUri(),
                            oauthLoginRequest.getMethod(), oauthLoginRequest.getAccessToken(), oauthLoginRequest.getData());
                }
            }

            // 用户校验
            if (StringUtils.isEmpty(oauthLoginRequest.getUnionid()) ||
                    StringUtils.isEmpty(checkedResult.getUnionid()) ||
                    !oauthLoginRequest.getUnionid().equals(checkedResult.getUnionid())) {
                // The message carries the fetched unionid first and the submitted one second.
                throw new BusinessException(I18nError.THIRD_USER_ERROR, new Object[]{checkedResult.getUnionid(), oauthLoginRequest.getUnionid()});
            }
        }


        GrantTypeInfo grantTypeInfo = new GrantTypeInfo(oauthLoginRequest);

        Tenant tenant = null;
        // A tenantSid takes priority over a tenantId, and 0 counts as absent. An unknown tenant is
        // an error rather than falling back to no tenant.
        if (grantTypeInfo.getTenantSid() != null && grantTypeInfo.getTenantSid() != 0L) {
            tenant = this.tenantCrudService.findBySid(grantTypeInfo.getTenantSid());
            if (tenant == null) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{grantTypeInfo.getTenantSid()});
            }
        } else if (!StringUtils.isEmpty(grantTypeInfo.getTenantId())) {
            tenant = this.tenantCrudService.findById(grantTypeInfo.getTenantId());
            if (tenant == null) {
                throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{grantTypeInfo.getTenantId()});
            }
        }

        // tenant may still be null here when neither identifier was supplied.
        return getByGrantTypeInfoCore(loginUser, grantTypeInfo, tenant);
    }

    private IamAuthoredUser getByGrantTypeInfoCore(LoginUser loginUser, GrantTypeInfo grantTypeInfo, Tenant tenant) {
        Assert.hasText(grantTypeInfo.getVerifyUserId(), "grantTypeInfo.verifyUserId不能为空");

        AuthoredSys authoredSys = AppAuthContextHolder.getContext().getAuthoredSys();
        String sysId = "";
        // An appId in the grant wins over the app authenticated in the request context; if neither
        // yields an id, the assertion below fails.
        if (!StringUtils.isEmpty(grantTypeInfo.getAppId())) {
            sysId = grantTypeInfo.getAppId();
        } else {
            if (authoredSys != null) {
                sysId = authoredSys.getId();
            }
        }

        Assert.hasText(sysId, "grantTypeInfo.appId不能为空");
        // 如果租户不存在，tenantSid为0
        Long tenantSid = tenant == null ? 0L : tenant.getSid();
        // With no tenant, the mapping query runs with tenantSid 0.
        List<UserMapping> userMappingVOList = this.userMappingMapper.queryByTenantAndVerifyUserId(tenantSid, grantTypeInfo.getVerifyUserId(), sysId, grantTypeInfo.getAccount());
        // 获取第一个身份姓名userSid
        UserMapping userMapping;
        if (userMappingVOList == null || userMappingVOList.size() == 0) {
            throw new BusinessException(I18nError.ACCESS_TOKEN_MAPPING_ERROR, new Object[]{grantTypeInfo.getTenantId(), sysId, grantTypeInfo.getVerifyUserId()});
        }
        // 先找出所有租户的，再取当前租户的身份
        else if (userMappingVOList.size() > 1) {
            // Several mappings are narrowed to those of the current tenant. With no tenant they
            // are rejected as ambiguous; otherwise exactly one must remain. For example, mappings
            // in tenants 5 and 7 with tenant 5 chosen pick the tenant-5 mapping.
            List<UserMapping> currentTenantMappingList = userMappingVOList.stream().filter(u -> tenantSid == u.getTenantSid()).collect(Collectors.toList());

            if (tenantSid <= 0) {
                throw new BusinessException(I18nError.ACCESS_TOKEN_GRANT_MAPPING_ERROR, new Object[]{grantTypeInfo.getVerifyUserId()});
            }
            if (currentTenantMappingList.size() != 1) {
                throw new BusinessException(I18nError.ACCESS_TOKEN_GRANT_MAPPING_ERROR, new Object[]{grantTypeInfo.getVerifyUserId()});
            }

            userMapping = currentTenantMappingList.get(0);
        } else {
            userMapping = userMappingVOList.get(0);
        }

        //这里考虑到一个mapping 数据 userSid有可能是已经删除的用户。
        //所以判断下user 数据是否存在再继续
        User user = this.userCrudService.findBySid(userMapping.getUserSid());
        if (user == null) {
            // The error reports the first mapping's userSid, which differs from the looked-up one
            // only when filtering picked a later entry.
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{userMappingVOList.get(0).getUserSid()});
        }

        // A user that exists but is deleted or disabled is refused with a separate error.
        if (user.isDeleted() || user.isDisabled()) {
            throw new BusinessException(I18nError.ERROR_21004);
        }

        // The app is fetched through the cache by the resolved sysId.
        com.drarenor.dap.middleware.iam.entity.Sys sys = this.commonCacheService.getSysById(sysId);
        // app不存在时使用仅含id的Sys
        if (Objects.isNull(sys)) {
            sys = new com.drarenor.dap.middleware.iam.entity.Sys();
            sys.setId(sysId);
        }
        // The final tenant is resolved by the base class from the user, the requested tenant and
        // the app, then stored on loginUser with the user and app before generating.
        tenant = this.getTenant(user, tenant, sys, false);
        loginUser.setTenant(tenant);

        loginUser.setUser(user);
        loginUser.setApp(sys);
        return this.authoredUserService.generate(loginUser, false, false);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.oauth;
    }
}
