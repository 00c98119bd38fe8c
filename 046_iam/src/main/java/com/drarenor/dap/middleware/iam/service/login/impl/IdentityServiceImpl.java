/*
 * Authenticates a user by password and builds the authorized user for the chosen tenant. The user
 * is resolved by id, email or telephone and must be active and not disabled or deleted. A
 * client-encrypted hash is decrypted first. An SHA-256 hash and a salted MD5 hash are then filled
 * in and compared with the stored password. After a match, the base class picks the tenant, the IP
 * is checked, and AuthoredUserService.generate produces the result.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CloudTypeEnum;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 账号密码登录的身份认证
 */
@Order(1)
@Service("defaultIdentityService")
@Primary
public class IdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    private static final Logger log = LoggerFactory.getLogger(IdentityServiceImpl.class);

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private PasswordEncoder iamPasswordEncoder;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {

        //取用户
        User user = loginUser.getUser();
        if (user == null) {
            // The same userId value is tried as id, email and telephone, with type 0.
            user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
            if (user == null) {
                //用户不存在
                if (CloudTypeEnum.isCloud(envProperties.getCloud()) && !DeployAreaEnum.isAzure(envProperties.getDeployArea())) {
                    throw new IncorrectUsernameOrPasswordException(I18nError.ERROR_LOGIN_21001_1);
                } else {
                    throw new IncorrectUsernameOrPasswordException(I18nError.ERROR_GROUND_LOGIN_21001);
                }
            }
            // Stores the looked-up user on loginUser so later steps reuse it.
            loginUser.setUser(user);
        }

        if (user.isDeleted() || user.isDisabled()) {
            throw new BusinessException(I18nError.ERROR_21004);
        }
        if (!user.isActivated()) {
            throw new BusinessException(I18nError.LOGIN_USER_NOT_ACTIVE);
        }
        //密码参数不能全部为空
        if (Strings.isBlank(loginUser.getPassword()) && Strings.isBlank(loginUser.getPasswordHash()) && Strings.isBlank(loginUser.getPasswordHash1())) {
            throw new BadCredentialsException("用户名或者密码不能为空");
        }
        //组装user密码
        if (Strings.isNotBlank(loginUser.getPasswordHash()) && Strings.isNotBlank(loginUser.getClientEncryptPublicKey())) {
            //参数密码：替换为解密后的密码给loginUser.password
            loginUser.setPassword(PwdUtils.getPassWord(loginUser.getPasswordHash(), loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY));
            //参数密码：重新计算传入参数密码的hash值给loginUser.passwordHash
            loginUser.setPasswordHash(iamPasswordEncoder.encode(loginUser.getPassword()));
        }
        //有明文密码时计算缺少的hash
        if (!StringUtils.isEmpty(loginUser.getPassword())) {
            if (Strings.isBlank(loginUser.getPasswordHash()))
                loginUser.setPasswordHash(iamPasswordEncoder.encode(loginUser.getPassword()));
            // This overwrites loginUser.password with password plus salt before hashing. Example:
            // "abc" with salt "x" gives md5Hex("abcx").
            if (Strings.isBlank(loginUser.getPasswordHash1())) {
                //拼接用户中的加密盐
                if (user.getSalt() != null) {
                    loginUser.setPassword(loginUser.getPassword() + user.getSalt());
                }
                loginUser.setPasswordHash1(DigestUtils.md5Hex(loginUser.getPassword()));
            }
        }
        //任一hash与数据库密码一致即可
        if (!user.getPassword().equals(loginUser.getPasswordHash()) && !user.getPassword().equals(loginUser.getPasswordHash1())) {
            log.error(String.format("用户[%s]的密码与数据库中的password不匹配！", loginUser.getUserId()));
            throw new IncorrectUsernameOrPasswordException(I18nError.LOGIN_USERNAME_PASSWORD_ERROR);
        }

        //校验密码通过 查询用户所属的租户: 如果传参指定了租户则以该租户为准;否则以用户默认租户为准
        Tenant tenant = getTenant(loginUser, user);
        loginUser.setTenant(tenant);
        loginCheckService.checkIP(loginUser.getIdentityType(), tenant, loginUser.getApp());
        loginUser.setLoginSource(LoginSource.get(loginUser.getIdentityType()));
        // The two flags passed to generate are fixed for this login type.
        return this.authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        // Handles only identity types that IdentityType.general accepts.
        return IdentityType.general(loginUser.getIdentityType());
    }
}
