/*
 * Logs enterprise users in by one of two paths, chosen by whether a plaintext password is
 * available after optional decryption. With a password, the account is checked against the
 * region's directory server through LdapService. On first login a local user is created, and
 * tenant and org memberships are added from the directory record. Without a password, the stored
 * password value is compared with the supplied hash. Both paths set the login source and call
 * authoredUserService.generate, and the method runs in one transaction, so the inserts of the
 * directory path commit together.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 支持企业用户登录
 */
@Slf4j
@Service("drarenorIdentityService")
@Order(3)
public class DrarenorIdentityServiceImpl extends IdentityServiceBase implements IdentityService {


    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private OrgRepository orgRepository;
    @Autowired
    private UserInOrgCrudService userInOrgCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private PasswordEncoder iamPasswordEncoder;

    @Autowired
    private LdapService ldapService;

    @Transactional
    @Override
    public IamAuthoredUser login(final LoginUser loginUser) {

        //当有密码的密文情况下，决定密码解密方式（使用ad或者系统已存在密码校验）
        boolean adLogin = true;
        // A decryption failure does not end the request; it is logged and the login falls back to
        // the local hash comparison.
        try {
            // The password is decrypted from the passwordHash field only when a client key is
            // present; otherwise the password sent on the request is used as is.
            if (Strings.isNotBlank(loginUser.getClientEncryptPublicKey()))
                loginUser.setPassword(PwdUtils.getPassWord(loginUser.getPasswordHash(), loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY));
            // A blank password, whether it was never sent or decrypted to blank, also selects the
            // local hash path.
            if (Strings.isBlank(loginUser.getPassword())) {
                adLogin = false;
            }
        } catch (Exception e) {
            adLogin = false;
            log.error("AD登录解密异常");
        }

        //使用ad校验
        if (adLogin) {
            String adUserId;
            String userId = loginUser.getUserId();
            if (userId.contains("@")) {
                if (!userId.toLowerCase().endsWith("@corp.example")) {
                    throw new BusinessException(I18nError.ERROR_21011);
                }
                adUserId = loginUser.getUserId().split("@")[0];
            } else {
                adUserId = userId;
            }
            //获取当前区域的局点对应的ad服务器校验
            AdExecution adUser = ldapService.checkAccount(adUserId, loginUser.getPassword(), envProperties.getCountry());
            // A result with no info is the only signal that the directory rejected the
            // credentials.
            if (adUser.getInfo() == null) {
                throw new IncorrectUsernameOrPasswordException(I18nError.ERROR_21011);
            }
            // The user id is replaced by the directory mail, so the local lookup below searches by
            // that address rather than by the typed account name.
            loginUser.setUserId(adUser.getInfo().getMail());
            User user = loginUser.getUser();
            if (user == null) {
                // The id, email and telephone columns are all searched with the same mail value,
                // restricted to type 0.
                user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
            }
            // checkAuth stays true only for a user created in this request, and it is passed as
            // the second flag of generate.
            boolean checkAuth = true;
            Tenant tenant = null;
            if (user == null) {
                // The new user is built from the directory record, with the plaintext password
                // encoded by iamPasswordEncoder before saving. It is placed in the fixed tenant
                // with id 99990000.
                user = new User(adUser.getInfo());
                user.setPassword(iamPasswordEncoder.encode(loginUser.getPassword()));
                userCrudService.create(user);
                tenant = tenantCrudService.findById("99990000");
            } else {
                if (user.isDeleted() || user.isDisabled()) {
                    throw new BusinessException(I18nError.ERROR_21004);
                }
                tenant = getTenant(loginUser, user);
                checkAuth = false;
            }
            loginUser.setUser(user);
            if (tenant != null) {
                // Membership, org links and the tenant itself are applied only when confirm is 1.
                // Any other value is just logged, and login still succeeds with no tenant set.
                if (tenant.getConfirm() == 1) {
                    UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
                    // The binding is created only if it is missing, so repeated logins add no
                    // duplicates.
                    if (userInTenant == null) {
                        userInTenantCrudService.create(new UserInTenant(user.getSid(), tenant.getSid()));
                    }
                    //加组织
                    if (Strings.isNotBlank(adUser.getInfo().getDept())) {
                        // Orgs are matched by an id equal to the directory department within the
                        // chosen tenant. Each link is added only if it does not already exist.
                        List<Org> orgs = orgRepository.findByTenantSidAndId(tenant.getSid(), adUser.getInfo().getDept());
                        for (Org org : orgs) {
                            if (!userInOrgCrudService.existsByUnionKey(user.getSid(), org.getSid())) {
                                userInOrgCrudService.create(new UserInOrg(user.getSid(), org.getSid()));
                            }
                        }
                    }
                    loginUser.setTenant(tenant);
                } else {
                    log.error(String.format("租户%s状态为%s，没有审核", tenant.getId(), tenant.getConfirm()));
                }
            }
            loginUser.setLoginSource(LoginSource.loginServiceDrarenor);
            IamAuthoredUser iamAuthoredUser = authoredUserService.generate(loginUser, checkAuth, Boolean.TRUE);
            // The job code and department come from the directory record and are set only on this
            // path; the local-hash path leaves them unset.
            iamAuthoredUser.setJobCode(adUser.getInfo().getjCode());
            iamAuthoredUser.setDept(adUser.getInfo().getDept());
            return iamAuthoredUser;
        } else {//使用系统密码校验
            // A user already attached to the LoginUser is reused, and a lookup is done only when
            // none is present.
            User user = loginUser.getUser();
            if (user == null) {
                user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
                if (user == null) {
                    throw new IncorrectUsernameOrPasswordException(I18nError.PASSWORD_UPDATE_USER_NOT_EXIST);
                }
                loginUser.setUser(user);
            }
            if (user.isDeleted() || user.isDisabled()) {
                throw new BusinessException(I18nError.ERROR_21004);
            }
            // The stored value is compared directly with the supplied hash through
            // passwordHashEquals, not through the password encoder.
            if (!passwordHashEquals(user.getPassword(), loginUser.getPasswordHash())) {
                throw new IncorrectUsernameOrPasswordException(I18nError.ERROR_21011);
            }
            Tenant tenant = getTenant(loginUser, user);
            if (tenant != null) {
                if (tenant.getConfirm() == 1) {
                    loginUser.setTenant(tenant);
                }
            }
            // The identity type is switched to token before generate on this path only.
            loginUser.setIdentityType(IdentityType.token);
            loginUser.setLoginSource(LoginSource.loginServiceDrarenor);
            return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.TRUE);
        }
    }

    @Override
    public boolean support(LoginUser loginUser) {
        // Both the service identity type and the exact lowercase name "drarenor" are required.
        return loginUser.getIdentityType() == IdentityType.service
                && "drarenor".equals(loginUser.getServiceName());
    }

    /**
     * A null on either side gives false. Otherwise the values match only if their UTF-8 bytes are
     * identical, compared by MessageDigest.isEqual, whose running time does not depend on where
     * the first mismatch lies.
     */
    private static boolean passwordHashEquals(String stored, String provided) {
        if (stored == null || provided == null) {
            return false;
        }
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), provided.getBytes(StandardCharsets.UTF_8));
    }
}
