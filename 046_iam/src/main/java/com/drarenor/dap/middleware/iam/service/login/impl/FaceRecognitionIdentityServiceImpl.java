/*
 * Logs in with a secret key that encodes a tenant id and an app id. The key is optionally
 * decrypted with the client key, then AES-CBC decrypted and split into fields. The tenant field
 * must equal the request's tenant id and exist, and the app is read from cache and written into
 * AppAuthContextHolder. The user is then resolved, falling back to the "virtual" user when no user
 * id is given, and must be bound to the tenant before the authorised user is generated. A missing
 * key is logged with request details before failing.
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
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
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

@Service("faceRecognitionKeyIdentityService")
@Order(7)
public class FaceRecognitionIdentityServiceImpl extends IdentityServiceBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(FaceRecognitionIdentityServiceImpl.class);
    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Override
    public IamAuthoredUser login(final LoginUser loginUser) {
        //解析免密免登标识
        String secretKey = loginUser.getSecretKey();
        //使用秘钥解密信息
        if (StringUtils.isEmpty(secretKey)){
            //打印日志,记录secretKey为null时的详细信息
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            // Request attributes exist only when the call runs on a servlet request thread;
            // without them the method skips logging and just throws.
            if(attributes!=null){
                HttpServletRequest request = attributes.getRequest();
                Map<String, String> headerMap = ServletUtil.getHeaderMap(request);
                String ip = ServletUtil.getClientIPByHeader(request, NetUtils.HEADERS);
                String requestBody = "";
                try {
                    // If serialisation fails, requestBody stays empty, so the logged length is 0.
                    requestBody = JsonUtils.createObjectMapper().writeValueAsString(HttpUtils.getRequestBody(request));
                } catch (JsonProcessingException e) {
                    LOGGER.error("requestBody转化异常");
                }
                // Only the body length and header names are logged, not their contents. The IPv6
                // loopback address is shown as 127.0.0.1.
                LOGGER.error("secretKey is null。地址 remoteAddr: [{}], ip: [{}], requestBodyLength: {}, headerNames: {}", request.getRemoteAddr(),"0:0:0:0:0:0:0:1".equals(ip)?"127.0.0.1":ip, requestBody.length(), headerMap.keySet());
            }
            throw new IllegalArgumentException("secretKey is null");
        }
        // Decryption with the client key is optional, and a failure is only logged. secretKey then
        // keeps its received value and still goes to the AES step.
        if (Strings.isNotBlank(loginUser.getClientEncryptPublicKey())){
            try {
                secretKey = PwdUtils.getPassWord(secretKey, loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
            } catch (Exception ex) {
                LOGGER.error("解析秘钥失败，", ex);
            }
        }

        secretKey = AES.decryptCBC(secretKey, KeyConstant.OTHER);
        //解析最终结果
        String[] content = secretKey.split("@#\\$%\\^_");
        // At least four fields are required, although only the first two are read: field 0 is the
        // tenant id and field 1 the app id. For example, "T1@#$%^_S1@#$%^_a@#$%^_b" passes, while
        // three fields skip to ERROR_21012 at the end.
        if (content.length > 3){
            // The tenant id in the key must equal the request's tenant id exactly, including case.
            if (!content[0].equals(loginUser.getTenantId())){
                throw new BusinessException(I18nError.ENTERPRISE_USERS_NOT_BELONG_TENANT, new Object[]{loginUser.getUserId(), content[0]});
            }
            Tenant tenant = tenantCrudService.findById(content[0]);
            if (tenant == null){
                throw new BusinessException(I18nError.ERROR_21013, new String[]{content[0]});
            }
            Sys sys = commonCacheService.getSysById(content[1]);
            if(sys == null){
                throw new BusinessException(I18nError.ERROR_21014, new String[]{content[1]});
            }
            //将应用写入鉴权上下文
            AuthoredSys authoredSys = new AuthoredSys(sys.getSid(), sys.getId());
            authoredSys.setInside(sys.isInside());
            authoredSys.setPlatform(sys.isPlatform());
            // The app is placed in the auth context before the user checks below, so it is already
            // set if one of them throws.
            AppAuthContextHolder.getContext().setAuthoredSys(authoredSys);

            User user = loginUser.getUser();
            if (user == null) {
                //未指定用户时使用虚拟用户
                if (StringUtils.isEmpty(loginUser.getUserId())){
                    // With no user id, the account with id "virtual" is used, and the error
                    // messages below also report "virtual".
                    user = userCrudService.findById("virtual");
                } else {
                    user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
                }
            }
            if (user == null) {
                throw new BusinessException(I18nError.ERROR_21001, new Object[]{StringUtils.isEmpty(loginUser.getUserId())?"virtual":loginUser.getUserId()});
            }
            // The user must already be bound to the tenant; no binding is created here.
            if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())){
                throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR, new Object[]{tenant.getId(), StringUtils.isEmpty(loginUser.getUserId())?"virtual":loginUser.getUserId()});
            }
            loginUser.setTenant(tenant);
            loginUser.setUser(user);
            loginUser.setApp(sys);
            loginUser.setLoginSource(LoginSource.loginFaceRecognition);
            // Unlike the card and FII logins, the second flag of generate is TRUE here.
            return authoredUserService.generate(loginUser, Boolean.TRUE, Boolean.FALSE);
        }
        throw new BusinessException(I18nError.ERROR_21012);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        // Only the faceRecognition identity type is accepted.
        return loginUser.getIdentityType() == IdentityType.faceRecognition;

    }

}
