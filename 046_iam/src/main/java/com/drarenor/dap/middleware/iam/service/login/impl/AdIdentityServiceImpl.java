package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;

import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Log-in of a tenant's user against the tenant's own AD (its "ldap" metadata): the account is
 * looked up with the tenant's admin account, then bound with the user's password.
 */
@Service("adIdentityService")
public class AdIdentityServiceImpl extends IdentityServiceBase {

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired
    private LdapService ldapService;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        Tenant tenant = loginUser.getTenant();
        if (!tenant.isAdLogin()) {
            throw new BusinessException(I18nError.IAM_LOGIN_TENANT_AD_LOGIN_DISABLED_ERROR, tenant.getId());
        }
        // Empty ldap metadata means AD is not configured for the tenant.
        List<TenantMetadataVO> metadata = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        if (metadata.isEmpty()) {
            throw new BusinessException(I18nError.ERROR_21010);
        }
        TenantMetadataLdapVO ldap = new TenantMetadataLdapVO(metadata);
        String password = loginUser.getPassword();
        // When both hash and public key are given, the client-encrypted password replaces the
        // plain one.
        if (Strings.isNotBlank(loginUser.getPasswordHash()) && Strings.isNotBlank(loginUser.getClientEncryptPublicKey())) {
            password = PwdUtils.getPassWord(loginUser.getPasswordHash(), loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
        }
        // A blank password is refused before binding, since LDAP servers can treat a bind with an
        // empty password as an unauthenticated bind that succeeds.
        if (Strings.isBlank(password)) {
            throw new IncorrectUsernameOrPasswordException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(ldap.getSslEnabled());
        // Example: user filter (objectClass=user), login attribute sAMAccountName and user a*b
        // give (&(objectClass=user)(sAMAccountName=a\2ab)). A blank user filter leaves
        // (&(sAMAccountName=a\2ab)).
        String filter = String.format("(&%s(%s=%s))", Strings.trimToNull(ldap.getUserFilter()) == null ? "" : ldap.getUserFilter(),
                ldap.getUserLoginAttr(), escape(loginUser.getUserId()));
        List<Map<String, String>> entries = ldapService.search(ldap.getUrl(), ldap.getAdminAccount(),
                AES.decrypt(ldap.getAdminPassword(), KeyConstant.WECHAT_UNION_ID), ssl, ldap.getBaseDn(), filter);
        if (entries.isEmpty()) {
            throw new IncorrectUsernameOrPasswordException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }
        // Only the first entry found is bound. When that entry lacks distinguishedName, the user
        // id is used instead. A null context means the bind failed.
        DirContext context = ldapService.connect(ldap.getUrl(), entries.get(0).getOrDefault("distinguishedName", loginUser.getUserId()), password, ssl);
        if (context == null) {
            throw new IncorrectUsernameOrPasswordException(I18nError.IAM_LOGIN_AD_AUTH_ACCOUNT_PASSWORD_ERROR);
        }
        try {
            context.close();
        } catch (NamingException ignored) {
            // the bind has succeeded
        }
        // Passing the directory check is not enough: the local user must also exist and be neither
        // deleted nor disabled.
        if (loginUser.getUser() == null) {
            throw new BusinessException(I18nError.IAM_LOGIN_AD_AUTH_FAIL_ERROR);
        }
        if (loginUser.getUser().isDeleted() || loginUser.getUser().isDisabled()) {
            throw new BusinessException(I18nError.ERROR_21004);
        }
        loginCheckService.checkIP(loginUser.getIdentityType(), tenant, loginUser.getApp());
        loginUser.setLoginSource(LoginSource.loginAd);
        return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.ad;
    }

    /** RFC 4515 escaping of a value in a search filter. */
    private static String escape(String value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '*' || c == '(' || c == ')' || c == 0) {
                // Example: '*' becomes \2a, '(' becomes \28 and NUL becomes \00.
                escaped.append(String.format("\\%02x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
