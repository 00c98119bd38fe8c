/*
 * Authenticates a login that carries an encrypted secret key and turns it into an authored user
 * for one tenant, app and user. The key may first be unwrapped with the client's public key
 * through PwdUtils. It is then AES-CBC decrypted and split into fields: the first names the tenant
 * and the second the app. The tenant is loaded, and the key is matched against that tenant's app
 * registrations through sysInTenantQueryService. The app is recorded in AppAuthContextHolder, and
 * the chosen user must belong to the tenant before the inherited authoredUserService builds the
 * result. support picks this service only for the secretKey identity type.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import cn.hutool.extra.servlet.ServletUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.sys.impl.SysInTenantQueryServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.util.HttpUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.NetUtils;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Order(2)
@Service("secretKeyIdentityService")
public class SecretKeyIdentityServiceImpl extends IdentityServiceBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecretKeyIdentityServiceImpl.class);

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private CommonCacheService commonCacheService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private SysInTenantQueryServiceImpl sysInTenantQueryService;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        String secretKey = loginUser.getSecretKey();
        // A null or empty key is rejected with IllegalArgumentException. When a servlet request is
        // bound to the thread, its address, IP, body and headers are logged first; otherwise the
        // method only throws.
        if (StringUtils.isEmpty(secretKey)) {
            ServletRequestAttributes attributes =(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            if (attributes != null) {
                HttpServletRequest request = attributes.getRequest();
                Map<String, String> headerMap = ServletUtil.getHeaderMap(request);
                String ip = ServletUtil.getClientIPByHeader(request, NetUtils.HEADERS);
                String requestBody = "";
                try {
                    // If the body cannot be serialized, the log line shows an empty body and the
                    // method goes on to throw as before.
                    requestBody = JsonUtils.createObjectMapper().writeValueAsString(HttpUtils.getRequestBody(request));
                } catch (JsonProcessingException e) {
                    LOGGER.error("requestBody转化异常");
                }
                LOGGER.error("secretKey is null。地址 remoteAddr: [{}], ip: [{}], requestBody: {}, headerMap: {}",
                        request.getRemoteAddr(), "0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip, requestBody, headerMap);
            }
            throw new IllegalArgumentException("secretKey is null");
        }

        //用客户端公钥解密秘钥
        if(Strings.isNotBlank(loginUser.getClientEncryptPublicKey())){
            try {
                secretKey = PwdUtils.getPassWord(secretKey, loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
            } catch (Exception e) {
                LOGGER.error("解析秘钥失败 [publicKey:{}]", loginUser.getClientEncryptPublicKey());
            }
        }


        // The decrypted text is split on a literal multi-character delimiter; the regex escapes $
        // and ^ so they match as plain characters.
        String decryptSecretKey = AES.decryptCBC(secretKey, KeyConstant.OTHER);
        String[] content = decryptSecretKey.split("@#\\$%\\^_");
        // More than three parts means at least four. For example, "t1", "s1", "a" and "b" joined
        // by the delimiter gives 4 parts and goes on. Three parts skip this block and end in
        // ERROR_21012 at the bottom.
        if (content.length > 3) {
            String tenantId = content[0];

            Tenant tenant =  tenantCrudService.findById(tenantId);
            if (tenant == null) {
                throw new BusinessException(I18nError.ERROR_21013, new String[] { tenantId });
            }
            String sysId = content[1];
            //校验一下密钥
            SysInTenantVO sysInTenantVO=sysInTenantQueryService.getBySecret(tenant.getSid(), secretKey);
            if(null==sysInTenantVO){
                LOGGER.error("无效的秘钥");
                throw new BusinessException(I18nError.ERROR_21012);
            }
            else {
                // When the registered app differs from the decrypted app id, ignoring case, the
                // registered app id is used from here on and the mismatch is only logged.
                if (!sysInTenantVO.getAppId().equalsIgnoreCase(content[1])) {
                    sysId = sysInTenantVO.getAppId();
                    LOGGER.error("秘钥登录失败：秘钥解析的秘钥应用{}与实际应用{}不匹配",content[1],sysId);
                }
            }
            Sys sys = commonCacheService.getSysById(sysId);
            if (sys == null) {
                throw new BusinessException(I18nError.ERROR_21014, new String[] { sysId });
            }

            AuthoredSys authoredSys = new AuthoredSys(sys.getSid(), sys.getId());
            authoredSys.setInside(sys.isInside());
            authoredSys.setPlatform(sys.isPlatform());
            // The app is stored in the auth context before any user check, so it stays set even if
            // a later check throws.
            AppAuthContextHolder.getContext().setAuthoredSys(authoredSys);

            User user;
            // With no user id, the fixed "virtual" user is loaded. Otherwise the id is matched
            // against id, email or telephone with type 0.
            if (StringUtils.isEmpty(loginUser.getUserId())) {
                user = userCrudService.findById("virtual");
            } else {
                user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
            }
            if (user == null) {
                throw new BusinessException(I18nError.ERROR_21001, new Object[] { StringUtils.isEmpty(loginUser.getUserId()) ? "virtual" : loginUser.getUserId() });
            }

            // The user must be linked to the tenant by tenant sid and user sid. The error names
            // the tenant id and either the given user id or "virtual".
            if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())) {
                throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR, new Object[] { tenant.getId(), StringUtils.isEmpty(loginUser.getUserId()) ? "virtual" : loginUser.getUserId() });
            }

            loginUser.setTenant(tenant);
            loginUser.setUser(user);
            loginUser.setApp(sys);
            loginUser.setLoginSource(LoginSource.loginSecretKey);
            return  authoredUserService.generate(loginUser, true, false);
        }
        throw new BusinessException(I18nError.ERROR_21012);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.secretKey;
    }
}
