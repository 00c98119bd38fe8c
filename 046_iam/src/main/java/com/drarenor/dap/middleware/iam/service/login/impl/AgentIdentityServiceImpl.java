package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationCodeRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Proxy log-in with a service authorization code. Without identity type the agent signs in with
 * its password and the code and gets an agent token with the users the code lets it act as; with
 * type {@link IdentityType#agent} the agent token signs in as one of those users.
 */
@Service("agentIdentityService")
public class AgentIdentityServiceImpl extends IdentityServiceBase {

    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private PasswordEncoder iamPasswordEncoder;
    @Autowired
    private ServiceAuthorizationCodeService serviceAuthorizationCodeService;
    @Autowired
    private ServiceAuthorizationCodeRepository serviceAuthorizationCodeRepository;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        // Identity type agent means logging in as a user with an agent token. Any other type is
        // the agent's own log-in with its password and code.
        return support(loginUser) ? loginAsUser(loginUser) : proxyUsers(loginUser);
    }

    private IamAuthoredUser proxyUsers(LoginUser loginUser) {
        // The user id is matched against id, email or telephone, with user type 0.
        User agent = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
        if (agent == null || agent.isDisabled() || agent.isDeleted()) {
            throw new BusinessException(I18nError.AGENT_USER_DISABLE);
        }
        String password = PwdUtils.getPassWord(loginUser.getPasswordHash(), loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
        if (!agent.getPassword().equals(iamPasswordEncoder.encode(password))) {
            throw new IncorrectUsernameOrPasswordException(I18nError.LOGIN_USERNAME_PASSWORD_ERROR);
        }
        // checks that the code has started, is not over and is not stopped
        loginUser.setRecordVOS(serviceAuthorizationCodeService.getProxyUsers(loginUser.getAgentAuthorizationCode()));
        // The code's tenant, not the agent's own, becomes the log-in tenant.
        ServiceAuthorizationCode code = serviceAuthorizationCodeRepository.findByCode(loginUser.getAgentAuthorizationCode());
        loginUser.setUser(agent);
        loginUser.setTenant(tenantCrudService.findBySid(code.getTenantSid()));
        return authoredUserService.getProxyUsers(loginUser, loginUser.getApp());
    }

    private IamAuthoredUser loginAsUser(LoginUser loginUser) {
        // An agent token missing from Redis is refused.
        IamAuthoredUser agent = RedisUtils.get(LoginUser.agentTokenKey(loginUser.getAgentToken()), IamAuthoredUser.class);
        if (agent == null) {
            throw new BusinessException(I18nError.AGENT_TOKEN_DISABLE);
        }
        // The user must be one listed on the agent token, matched by exact user id.
        if (agent.getAgentUserList() == null || agent.getAgentUserList().stream().noneMatch(u -> loginUser.getUserId().equals(u.getUserId()))) {
            throw new BusinessException(I18nError.USER_CANNOT_AGENT_USER);
        }
        User user = userCrudService.findById(loginUser.getUserId());
        if (user == null || user.isDisabled()) {
            throw new BusinessException(I18nError.AGENT_USER_ERROR);
        }
        // The tenant comes from the agent token, not from the request.
        Tenant tenant = tenantCrudService.findById(agent.getTenantId());
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        loginCheckService.checkIP(loginUser.getIdentityType(), tenant, loginUser.getApp());
        loginUser.setLoginSource(LoginSource.agent);
        // Both checks are off for a proxied user, unlike AD log-in, which turns on doubleCheck.
        return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.agent;
    }
}
