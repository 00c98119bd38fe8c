/*
 * Exposes REST endpoints under /api/iam/v2/tenant that read and write per-tenant metadata, stored
 * as values addressed by a catalog and a key. Most handlers take the tenant sid from the
 * AuthoredUser request attribute, send reads to TenantMetadataCrudService and writes to
 * TenantMetadataUpdateService, and wrap the result in StdData. Identity-provider settings (LDAP,
 * SAML, OIDC, CAS) are read as a fixed key list per catalog and packed into a VO. They are saved
 * only after a super-admin check and any format checks that provider needs. The LDAP test endpoint
 * decrypts the admin password, opens a directory connection and runs user and optional OU queries
 * to prove a configuration works before it is saved.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.BooleanStrEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataCasDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataCasVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataOIDCDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataOIDCVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataSAMLVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdOu;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;
import com.drarenor.dap.middleware.iam.util.IDPCredentialsUtil;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.naming.directory.DirContext;
import javax.transaction.Transactional;
import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no state of its own beyond the injected services, so every request is handled
 * independently; error handling differs per handler, with some returning a 500 StdData and others
 * letting exceptions propagate.
 */
@Slf4j
@RestController
@RequestMapping("/api/iam/v2/tenant")
public class TenantMetadataController {

    /**
     * Key, within the "ldap" catalog, under which the tenant's encrypted LDAP admin password is
     * stored and read back by the test endpoint.
     */
    public static final String ADMIN_PASSWORD = "adminPassword";
    @Autowired
    private TenantQueryService tenantQueryService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;
    @Autowired
    private AutoEOCService autoEOCService;
    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;
    @Autowired
    private LdapService ldapService;
    @Autowired
    private UserInRoleService userInRoleService;
    @Autowired
    private EnvProperties envProperties;

    /**
     * Writes one value at the catalog and key named in the body for the caller's tenant; any
     * failure, including a tenant sid of zero or less, is caught and returned as a 500 response
     * carrying the exception message.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/metadata/language")
    public StdData<?> updateTenantMetadata(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody TenantMetadataVO body) {
        try {
            // Assert.isTrue throws IllegalArgumentException for a non-positive sid, which the
            // catch below turns into the 500 response.
            Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
            tenantMetadataUpdateService.updateTenantMetadataValue(
                    user.getTenantSid(), body.getCatalogId(), body.getKey(), body.getValue());
            return StdData.ok().build();
        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * Returns the tenant's "defaultLanguage" entry from the "basic" catalog; calls are throttled
     * by the rate limiter registered under this path name.
     */
    @GetMapping("/metadata/language")
    @RateLimiter(name = "/api/iam/v2/tenant/metadata/language")
    public StdData<?> getTenantMetadata(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        try {
            Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
            String defaultLanguage = tenantMetadataCrudService.getTenantMetadataValue(
                    user.getTenantSid(), "basic", "defaultLanguage");
            return StdData.ok(defaultLanguage);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * Returns the "corpId" entry of the "contact" catalog for the caller's tenant, logging and
     * returning 500 on any failure.
     */
    @GetMapping("/metadata/corpid")
    public StdData<?> getTenantMetadataCorpId(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        try {
            Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
            String corpId = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "contact", "corpId");
            return StdData.ok(corpId);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * Has no try/catch, so an assertion failure or service exception propagates to the framework
     * instead of becoming a StdData 500.
     */
    @PostMapping("/metadata/corpid")
    public StdData<?> updateTenantMetadataCorpId(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody TenantMetadataVO body) {
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        tenantMetadataUpdateService.updateTenantMetadataCorpId(user.getTenantSid(), body.getCatalogId(), body.getKey(), body.getValue());
        return StdData.ok().build();
    }

    /**
     * Same flow as the handler above but calls the service's CBM-specific corp id update.
     */
    @PostMapping("/metadata/corpid/cbm")
    public StdData<?> updateTenantMetadataCorpId4Cbm(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
            @RequestBody TenantMetadataVO body) {
        Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        tenantMetadataUpdateService.updateTenantMetadataCorpId4CBM(user.getTenantSid(), body.getCatalogId(), body.getKey(), body.getValue());
        return StdData.ok().build();
    }

    /**
     * The optional tenantId only acts as a guard: when present it must equal the caller's tenant
     * id ignoring case, and the lookup always uses the caller's own sid. Example: caller tenant
     * "T1" with tenantId "t1" passes; tenantId "T2" throws a permission error that the catch
     * returns as 500.
     */
    @GetMapping("/metadata/corpid/appconfig/exist")
    public StdData<?> getTenantCorpIdAndAppConfig(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestParam(name = "tenantId", required = false) String tenantId) {
        try {
            Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
            long tenantSid = user.getTenantSid();
            if (!ObjectUtils.isEmpty(tenantId) && !tenantId.equalsIgnoreCase(user.getTenantId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            TenantCorpConfigDTO corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig(tenantSid);
            return StdData.ok(corpIdAndAppConfig);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * Reads the caller from UserUtils rather than the request attribute and has no catch, so a
     * permission BusinessException propagates.
     */
    @GetMapping("/metadata/corpid/appconfig/exist/cbm")
    public StdData<?> getTenantCorpIdAndAppConfig4CBM(@RequestParam(name = "tenantId", required = false) String tenantId) {
        long tenantSid = UserUtils.getTenantSid();
        if (StringUtils.hasLength(tenantId)) {
            // A caller may name another tenant only if it belongs to the configured manager
            // tenant; otherwise the id must match its own, ignoring case.
            if (!tenantId.equalsIgnoreCase(UserUtils.getTenantId()) && !envProperties.getManagerTenant().equals(UserUtils.getTenantId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            Tenant tenant = tenantCrudService.findById(tenantId);
            // When no tenant exists for the given id, the caller's own sid is kept, so the
            // response then describes the caller's tenant rather than failing.
            if (null != tenant) {
                tenantSid = tenant.getSid();
            }
        }
        TenantCorpConfigDTO corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig4CBM(tenantSid);
        return StdData.ok(corpIdAndAppConfig);
    }

    /**
     * Stores the password span value for the caller's tenant after the positive-sid check.
     */
    @PostMapping("/metadata/span")
    public StdData<?> updateTenantSpan(@RequestBody TenantMetadataVO body,
                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        Assert.isTrue(authoredUser.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        tenantMetadataUpdateService.updateTenantPasswordSpan(authoredUser.getTenantSid(), body.getValue());
        return StdData.ok().build();
    }

    /**
     * Passes the sid straight to the service; no tenant-sid assertion runs here.
     */
    @PostMapping("/metadata/attempts")
    public StdData<?> updateTenantAttempts(@RequestBody TenantMetadataVO body,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        tenantMetadataUpdateService.updateTenantAttempts(authoredUser.getTenantSid(), body.getValue());
        return StdData.ok().build();
    }

    /**
     * Saves the EOC entrance value, then the auto-EOC flag only when the body carries one, and
     * finally runs the auto-EOC initialisation after both updates.
     */
    @PostMapping("/metadata/eoc")
    public StdData<?> updateTenantEocEntrance(@RequestBody TenantMetadataVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        tenantMetadataUpdateService.updateTenantEocEntrance(authoredUser.getTenantSid(), body.getValue());
        Optional.ofNullable(body.getAutoEOC()).ifPresent(a -> tenantMetadataUpdateService.updateTenantAutoEOC(authoredUser.getTenantSid(), a));
        // The sid for initialisation comes from UserUtils, not from the authoredUser parameter
        // used by the two updates above.
        autoEOCService.autoEocInit(UserUtils.getTenantSid());
        return StdData.ok().build();
    }

    /**
     * Takes no user or tenant input and asks the column service to save its full default set.
     */
    @PostMapping("/metadata/data/column/default/save")
    public StdData<?> initMetadataLdap() {
        tenantMetadataColumnCrudService.saveDefaultAll();
        return StdData.ok().build();
    }

    @GetMapping("/metadata/data/catalogid/ldap")
    public StdData<?> getTenantMetadataLdap(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Fetches the LDAP catalog's values for the fixed key list in IamConstants and lets the VO
        // constructor map them to fields.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "ldap", IamConstants.LDAP_KEY_LIST);
        TenantMetadataLdapVO ldapVO = new TenantMetadataLdapVO(tenantMetadataVOList);
        return StdData.ok(ldapVO);
    }

    /**
     * Saves LDAP settings only when the admin password is present, decrypts with the shared key
     * constant, and the caller is a super admin; the decrypted text is not kept, so decryption
     * serves only to reject malformed ciphertext.
     */
    @PostMapping("/metadata/data/catalogid/ldap/save")
    public StdData<?> updateTenantMetadataLdap(
            @Valid @RequestBody TenantMetadataLdapDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        Assert.hasText(dto.getAdminPassword(), "管理员密码不能为空");
        try {
            AES.decrypt(dto.getAdminPassword(), KeyConstant.WECHAT_UNION_ID);
        } catch (Exception e) {
            throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR);
        }
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        List<TenantMetadataVO> tenantMetadataVOList = dto.getTenantMetadataVOList();
        // The whole list built by the DTO is written in one service call for the caller's tenant.
        tenantMetadataUpdateService.updateTenantMetadataValueList(user.getTenantSid(), tenantMetadataVOList);
        return StdData.ok().build();
    }

    /**
     * Password problems raise a BusinessException, while connection, user-search and OU-search
     * failures come back as a 500 StdData with a specific message.
     */
    @PostMapping("/metadata/data/catalogid/ldap/test")
    public StdData<?> testTenantMetadataLdap(
            @Valid @RequestBody TenantMetadataLdapDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // 1. 未传管理密码时，使用数据库中保存的管理密码
        if (ObjectUtils.isEmpty(dto.getAdminPassword())) {
            String adminPassword = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "ldap", ADMIN_PASSWORD);
            if (ObjectUtils.isEmpty(adminPassword)) {
                // Reached only when the stored password is empty, so this assertion always fails
                // and throws IllegalArgumentException.
                Assert.hasText(adminPassword, "管理员密码不能为空");
            }
            if (!ObjectUtils.nullSafeEquals(dto.getUrl(), tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "ldap", "url"))) {
                throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "adminPassword");
            }
            dto.setAdminPassword(adminPassword);
        }
        String password;// 解密后的管理员密码
        try {
            // Both supplied and stored passwords are expected as AES ciphertext under the same key
            // constant; any decryption exception becomes PASSWORD_DECRYPT_ERROR.
            password = AES.decrypt(dto.getAdminPassword(), KeyConstant.WECHAT_UNION_ID);
        } catch (Exception e) {
            throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR);
        }
        // SSL is used only when sslEnabled equals the TRUE enum's string value; null or any other
        // value means a plain connection.
        boolean ssl = BooleanStrEnum.TRUE.getValue().equals(dto.getSslEnabled());
        // 2. 测试是否能连通
        DirContext connect = ldapService.connect(dto.getUrl(), dto.getAdminAccount(), password, ssl);
        // A null context means the bind failed; the error message gets an "SSL " prefix when SSL
        // was requested, to tell the two modes apart.
        if (connect == null) {
            return StdData.of(500, (ssl ? "SSL " : "") + I18nError.IAM_LOGIN_AD_TEST_AUTH_ERROR.getErrorMessage());
        }
        // This VO carries only the attribute and filter settings from the request, so the searches
        // run against the untested, unsaved configuration.
        TenantMetadataLdapVO vo = new TenantMetadataLdapVO();
        vo.setUserLoginAttr(dto.getUserLoginAttr());
        vo.setUserNameAttr(dto.getUserNameAttr());
        vo.setUserFilter(dto.getUserFilter());
        vo.setOuFilter(dto.getOuFilter());
        vo.setOuUniqueIdAttr(dto.getOuUniqueIdAttr());
        // 3. 测试是否能正确地 根据设置的过滤条件查询用户
        List<AdUser> adUserList = new ArrayList<>();
        // A thrown exception is logged and then handled like an empty result, both yielding the
        // user-search error below.
        try {
            adUserList = ldapService.listAdUser(dto.getUrl(), dto.getAdminAccount(), password, ssl, dto.getBaseDn(), vo);
        } catch (Exception e) {
            log.error("测试AD用户查询失败", e);
        }
        if (CollectionUtils.isEmpty(adUserList)) {
            return StdData.of(500, I18nError.IAM_LOGIN_AD_USER_TEST_SEARCH_ERROR.getErrorMessage());
        }
        // 4. 测试是否能正确地 根据设置的过滤条件查询组织
        if (BooleanStrEnum.TRUE.getValue().equals(dto.getScheduledSyncOuEnabled())) {
            List<AdOu> adOuList = null;
            try {
                adOuList = ldapService.listAdOu(dto.getUrl(), dto.getAdminAccount(), password, ssl, dto.getBaseDn(), vo);
            } catch (Exception e) {
                log.error("测试AD组织查询失败", e);
            }
            if (CollectionUtils.isEmpty(adOuList)) {
                return StdData.of(500, I18nError.IAM_LOGIN_AD_OU_TEST_SEARCH_ERROR.getErrorMessage());
            }
        }
        return StdData.ok(true);
    }

    @GetMapping("/metadata/data/catalogid/saml")
    public StdData<?> getTenantMetadataSAML(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Loads the SAML catalog's fixed key list and builds the VO from it.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "saml", IamConstants.SAML_KEY_LIST);
        TenantMetadataSAMLVO samlVO = new TenantMetadataSAMLVO(tenantMetadataVOList);
        return StdData.ok(samlVO);
    }

    @PostMapping("/metadata/data/catalogid/saml/save")
    public StdData<?> updateTenantMetadataSAML(
            @Valid @RequestBody TenantMetadataSAMLDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // The super-admin check runs before any credential parsing, so non-admins get
        // IAM_USER_NOT_SUPER_ADMIN regardless of payload.
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }

        // Strips the certificate begin and end lines so only the certificate body is stored;
        // parsing it as an X.509 credential below rejects anything invalid with a SAML credentials
        // error.
        dto.setCredentials(IDPCredentialsUtil.removeCertificateBeginEndLines(dto.getCredentials()));
        String credentials = dto.getCredentials();
        try {
            IDPCredentialsUtil.getBasicX509CredentialFromString(credentials);
        } catch (Exception e) {
            throw new BusinessException(I18nError.IAM_SAML_IDP_CREDENTIALS_ERROR);
        }
        List<TenantMetadataVO> tenantMetadataVOList = dto.getTenantMetadataVOList();
        tenantMetadataUpdateService.updateTenantMetadataValueList(user.getTenantSid(), tenantMetadataVOList);
        return StdData.ok().build();
    }

    @GetMapping("/metadata/data/catalogid/oidc")
    public StdData<?> getTenantMetadataOidc(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {

        // Loads the OIDC catalog's fixed key list and builds the VO from it.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "oidc", IamConstants.OIDC_KEY_LIST);
        TenantMetadataOIDCVO vo = new TenantMetadataOIDCVO(tenantMetadataVOList);
        return StdData.ok(vo);
    }

    @PostMapping("/metadata/data/catalogid/oidc/save")
    public StdData<?> updateTenantMetadataOidc(@Valid @RequestBody TenantMetadataOIDCDTO dto,
                                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Beyond @Valid on the DTO, OIDC settings get only the super-admin check before being
        // written.
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }

        List<TenantMetadataVO> tenantMetadataVOList = dto.getTenantMetadataVOList();
        tenantMetadataUpdateService.updateTenantMetadataValueList(user.getTenantSid(), tenantMetadataVOList);
        return StdData.ok().build();
    }

    @GetMapping("/metadata/data/catalogid/cas")
    public StdData<?> getTenantMetadataCas(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Loads the CAS catalog's fixed key list and builds the VO from it.
        List<TenantMetadataVO> tenantMetadataVOList = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "cas", IamConstants.CAS_KEY_LIST);
        TenantMetadataCasVO casVO = new TenantMetadataCasVO(tenantMetadataVOList);
        return StdData.ok(casVO);
    }

    @PostMapping("/metadata/data/catalogid/cas/save")
    public StdData<?> updateTenantMetadataCas(@Valid @RequestBody TenantMetadataCasDTO dto,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // SSO and validate URLs must pass StringUtil.checkUrl; the logout URL is optional and is
        // checked only when it has text. These checks run before the super-admin check, so a
        // non-admin sending a bad URL gets URL_ILLEGAL first.
        if (!StringUtil.checkUrl(dto.getSsoUrl())) {
            throw new BusinessException(I18nError.URL_ILLEGAL, dto.getSsoUrl());
        }
        if (!StringUtil.checkUrl(dto.getValidateUrl())) {
            throw new BusinessException(I18nError.URL_ILLEGAL, dto.getValidateUrl());
        }
        if (StringUtils.hasText(dto.getLogoutUrl()) && !StringUtil.checkUrl(dto.getLogoutUrl())) {
            throw new BusinessException(I18nError.URL_ILLEGAL, dto.getLogoutUrl());
        }
        if (!userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        List<TenantMetadataVO> tenantMetadataVOList = dto.getTenantMetadataVOList();
        tenantMetadataUpdateService.updateTenantMetadataValueList(user.getTenantSid(), tenantMetadataVOList);
        return StdData.ok().build();
    }

    @GetMapping("/metadata/corpid/from")
    public StdData<?> getTenantCorpIdMetadata(@RequestParam String comeFrom, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Looks up the corp id stored in the "corpId" catalog under the key given by comeFrom, so
        // each source keeps its own corp id.
        String corpId = tenantMetadataCrudService.getTenantMetadataValue(user.getTenantSid(), "corpId", comeFrom);
        return StdData.ok(corpId);
    }

    /**
     * Overloads the CAS getter's name but maps a corp id and source back to a tenant id; it reads
     * no user attribute.
     */
    @GetMapping("/metadata/swap/id")
    public StdData<?> getTenantMetadataCas(@RequestParam String corpId, @RequestParam String comeFrom) {
        return StdData.ok(tenantMetadataCrudService.getTenantIdFromCorpId(corpId, comeFrom));
    }
}
