/*
 * Logs a user in through WeCom OAuth. Web and app token requests both run getUser. getUser
 * resolves the tenant and picks the tenant's WeCom app configuration. It then exchanges the
 * authorization code for a WeCom member through the remote EMC service and maps that member to a
 * local user. The mapping first reads a contact entry in the user metadata. If none is found, it
 * matches the member's email or mobile against users, checks tenant membership and writes that
 * metadata entry, so later logins take the first path. The user, tenant and current authored
 * system are passed to AuthoredUserService to build the result.
 */
package com.drarenor.dap.middleware.iam.support.wecom;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.oauth.AbstractThirdOauthService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.emc.AppConfigVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class Login4WeComServiceImpl extends AbstractThirdOauthService {
    private static final Logger logger = LoggerFactory.getLogger(Login4WeComServiceImpl.class);

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private AuthoredUserService authoredUserService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Override
    public String type() {
        return ComeFromEnum.WECOM.getId();
    }

    @Override
    public IamAuthoredUser getWebAccessToken(OAuthLoginInfo loginInfo) {
        // Web and app token requests share the same lookup and produce the same kind of authored
        // user.
        return getUser(loginInfo);
    }

    @Override
    public IamAuthoredUser getAppAccessToken(OAuthLoginInfo loginInfo) {
        return getUser(loginInfo);
    }

    @Override
    protected IamAuthoredUser getUser(OAuthLoginInfo loginInfo) {
        Tenant tenant = tenantCrudService.findById(loginInfo.getTenantId());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, loginInfo.getTenantId());
        }

        //获取租户下所有app的配置信息
        List<AppConfigVO> appConfigList = remoteEMCService.findAppConfig(loginInfo.getTenantId(), "weCom", "");
        if (CollectionUtils.isEmpty(appConfigList)) {
            throw new BusinessException(I18nError.APP_NOT_EXISTED, loginInfo.getAppId());
        }

        String sysId = UserUtils.getSysId();
        String appId = loginInfo.getAppId();
        // A configuration bound to the current sysId wins over one matched by appId. For example,
        // if config A carries the current sysId and config B has appId "b", a login requesting "b"
        // still uses A. The appId is compared ignoring case.
        AppConfigVO appConfigVO = appConfigList.stream().filter(e -> StringUtils.hasText(e.getSysId()) && Objects.equals(e.getSysId(), sysId)).findFirst().orElse(null);
        if (appConfigVO == null) {
            appConfigVO = appConfigList.stream().filter(e -> e.getAppId().equalsIgnoreCase(appId)).findFirst().orElseThrow(() -> new BusinessException(I18nError.APP_NOT_EXISTED, loginInfo.getAppId()));
        }

        // The code is exchanged using the chosen configuration's appId, which can differ from
        // loginInfo's appId when the sysId match won.
        WeComUserVO weComUserInfo = remoteEMCService.getWeComUserInfo(loginInfo.getTenantId(), appConfigVO.getAppId(), loginInfo.getCode(), true);
        if (Objects.isNull(weComUserInfo)) {
            throw new BusinessException(I18nError.AUTHORITY_CODE_ERROR, loginInfo.getCode());
        }
        String weComUserId = weComUserInfo.getUserid();
        String userId = null;
        List<UserMetadataVO> userMetas;

        // 1 根据用户元数据表 contact open_wecom / wechat ==> weComUserId ==> userId
        if (StringUtils.hasText(appConfigVO.getSuiteId())) {
            userMetas = metadataQueryService.queryUserMetadataByValue(tenant.getSid(),
                    weComUserId,
                    "contact",
                    "open_wecom");
        } else {
            userMetas = metadataQueryService.queryUserMetadataByValue(tenant.getSid(),
                    weComUserId,
                    "contact",
                    "wechat");
        }

        if (!CollectionUtils.isEmpty(userMetas)) {
            // When several users carry the same WeCom member id, the first returned entry decides
            // the user.
            userId = userMetas.get(0).getUserId();
        }

        // 2 如果用户元数据表查不到数据，则通过匹配属性到用户表中查用户id
        if (!StringUtils.hasText(userId) && StringUtils.hasLength(loginInfo.getMatchProperty())) {
            User user = null;
            // 匹配属性为email时邮箱优先，否则手机号优先
            if ("email".equalsIgnoreCase(loginInfo.getMatchProperty())) {
                if (StringUtils.hasText(weComUserInfo.getEmail())) {
                    user = userRepository.findFirstByEmailAndType(weComUserInfo.getEmail(), 0);
                }
                if (user == null && StringUtils.hasText(weComUserInfo.getMobile())) {
                    user = userRepository.findFirstByTelephoneAndType(weComUserInfo.getMobile(), 0);
                }
            } else {
                if (StringUtils.hasText(weComUserInfo.getMobile())) {
                    user = userRepository.findFirstByTelephoneAndType(weComUserInfo.getMobile(), 0);
                }
                if (user == null && StringUtils.hasText(weComUserInfo.getEmail())) {
                    user = userRepository.findFirstByEmailAndType(weComUserInfo.getEmail(), 0);
                }
            }
            // 若用户存在，则更新用户元数据表中的对应字段
            if (user != null) {
                UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
                // A matched user must have a tenant link that is neither disabled nor deleted.
                // Otherwise the login fails before any metadata is written.
                if (userInTenant == null || userInTenant.isDisabled() || userInTenant.isDeleted()) {
                    throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT, user.getId(), tenant.getId());
                }
                userId = user.getId();
                // 新增 或 更新 用户元数据表
                UserMetadataVO metadata;
                if (StringUtils.hasText(appConfigVO.getSuiteId())) {
                    metadata = new UserMetadataVO("contact", "open_wecom", weComUserId, tenant.getSid(), user.getSid());
                } else {
                    metadata = new UserMetadataVO("contact", "wechat", weComUserId, tenant.getSid(), user.getSid());
                }
                metadataUpdateService.updateMetadataValue(metadata);
            }
        }

        // 3 若上述方法未查找到用户id，抛异常
        if (!StringUtils.hasText(userId)) {
            logger.error("【企微】根据企微成员账号查询用户信息为空, tenantSid:{}, weComUserId:{}", tenant.getSid(), weComUserId);
            throw new BusinessException(I18nCode.EXCEL_IMPORT_USER_WECHAT_NOT_IN_TENANT.getMessage());
        }

        //login
        User user = userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }

        LoginUser loginUser = new LoginUser();
        // The device records the current authored system, the WeCom member id and the client IP
        // taken from the request context.
        loginUser.setDevice(new AuthoredDevice("applet", UserUtils.getAuthoredSys().getId(), "weCom", weComUserId, AppAuthContextHolder.getContext().getClientIP()));
        loginUser.setIdentityType(IdentityType.oauth);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        loginUser.setApp(new Sys(UserUtils.getAuthoredSys()));
        return authoredUserService.generate(loginUser, true, false);
    }

}
