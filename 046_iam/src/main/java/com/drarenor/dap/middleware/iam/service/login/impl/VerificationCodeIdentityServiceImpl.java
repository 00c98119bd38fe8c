/*
 * Logs a user in with a one-time code that is checked by the remote EMC service, either as a first
 * login or to finish a second check. The user is looked up by id when a userToken is present, or
 * else by id, email or telephone. Deleted or disabled users are rejected, the tenant is resolved,
 * and the user must have the contact channel the code was sent to. If the code is valid and Redis
 * holds a pending entry for the userToken, that entry is promoted to a full token and returned.
 * Otherwise a new authored user is generated.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.util.StringUtil;

import java.time.Duration;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Order(7)
@Service("verificationCodeIdentityService")

public class VerificationCodeIdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    private static final Logger logger = LoggerFactory.getLogger(VerificationCodeIdentityServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Override
    public IamAuthoredUser login(LoginUser loginUser) {
        String verificationCode = loginUser.getVerificationCode();
        // Assert.notNull rejects only null; an empty code still reaches the remote check.
        Assert.notNull(verificationCode, "验证码不能为空!");
        User user;
        if(!StringUtils.isEmpty(loginUser.getUserToken())){
            user = userCrudService.findById(loginUser.getUserId());
        }
        else{
            user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
        }

        // A missing user gets the same error as a wrong code.
        if (user == null) {
            //验证码校验失败
            throw new BusinessException(I18nError.LOGIN_USER_VERIFICATION_CODE_ERROR);
        }
        if (user.isDeleted() || user.isDisabled()) {
            //用户已被禁用
            throw new BusinessException(I18nError.ERROR_21004);
        }

        // User and tenant are set on loginUser before the checks, because checkUserAccount and
        // checkVerificationCode read the user from loginUser.
        loginUser.setUser(user);
        Tenant tenant = super.getTenant(loginUser,user);
        loginUser.setTenant(tenant);
        checkUserAccount(loginUser);
        if(!checkVerificationCode(loginUser)){
            throw new BusinessException(I18nError.LOGIN_USER_VERIFICATION_CODE_ERROR);
        }

        //放行二次认证
        if(!StringUtils.isEmpty(loginUser.getUserToken())) {
            //从redis中取userToken信息
            String verificationUserTokenKey = LoginUser.verificationTokenKey(loginUser.getUserToken());
            // With no pending entry, control falls through to the normal generate path below.
            IamAuthoredUser verificationUser = RedisUtils.get(verificationUserTokenKey,IamAuthoredUser.class);
            if(verificationUser != null){
                // The pending entry must belong to the user just found.
                if(!ObjectUtils.nullSafeEquals(verificationUser.getUserId(), user.getId())){
                    throw new BusinessException(I18nError.LOGIN_USER_VERIFICATION_CODE_ERROR);
                }
                String tokenKey = LoginUser.tokenKey(loginUser.getUserToken());
                verificationUser.setNeedVerificationCode(false);
                //增加二次认证标识
                String verificationSuccessKey = LoginUser.verificationSuccessKey(verificationUser.getUserId(),verificationUser.getDeviceType());
                // The success flag is keyed by user id and device type and lasts doubleCheckExpire
                // days.
                RedisUtils.set(verificationSuccessKey, true, Duration.ofDays(envProperties.getDoubleCheckExpire()));
                //移除待二次认证的token
                RedisUtils.delete(verificationUserTokenKey);
                authoredUserService.resetAuthoredUser(verificationUser);
                authoredUserService.resetUserMetadata(verificationUser);
                // The entry is stored for tokenExpire minutes, and fixData runs on the object only
                // after it is saved.
                RedisUtils.set(tokenKey,verificationUser,Duration.ofMinutes(envProperties.getTokenExpire()));
                verificationUser.fixData(envProperties.getDeployArea());
                return verificationUser;
            }
        }
        loginUser.setLoginSource(LoginSource.loginVerificationCode);

        return authoredUserService.generate(loginUser,false,false);
    }

    /**
     * The remote check always uses the fixed "verificationCodelogin" name. type is "sms" or
     * "email" as chosen by the overload below, and the result is the remote boolean.
     */
    public Boolean checkVerificationCode(String verificationCode, String account, String type){
        if(remoteEMCService.checkVerificationCode(account,"verificationCodelogin", verificationCode, type)){
            logger.info("验证码校验成功");
            return true;
        }else {
            logger.info("验证码校验失败");
            return false;
        }
    }

    /**
     * This check ensures the user has the channel the code goes to. With the double check on, type
     * "mobile" needs a telephone, "email" needs an email, and any other type fails as
     * USER_TELEPHONE_EMPTY. With it off, an email-shaped userId needs an email and anything else
     * needs a telephone.
     */
    public void checkUserAccount(LoginUser loginUser){
        User user = loginUser.getUser();
        if(Boolean.TRUE.equals(loginUser.doubleCheckEnabledByTenantAndUser())){
            String type = loginUser.decideIdentityCodeAcceptType();
            if("mobile".equals(type)){
                if(ObjectUtils.isEmpty(user.getTelephone())){
                    //二次认证: 用户未关联电话号码
                    throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
                }
            }
            else if("email".equals(type)) {
                if(ObjectUtils.isEmpty(user.getEmail())){
                    //二次认证: 用户未关联电子邮箱
                    throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
                }
            }
            else {
                throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
            }
        }else {
            //按登录账号类型校验用户是否关联邮箱或电话号码
            if (StringUtil.checkEmail(loginUser.getUserId())){
                if(ObjectUtils.isEmpty(user.getEmail())){
                    //验证码登录: 用户未关联电子邮箱
                    throw new BusinessException(I18nError.USER_EMAIL_EMPTY);
                }
            }else {
                if(ObjectUtils.isEmpty(user.getTelephone())){
                    //验证码登录: 用户未关联电话号码
                    throw new BusinessException(I18nError.USER_TELEPHONE_EMPTY);
                }
            }
        }
    }

    /**
     * The channel is chosen the same way as in checkUserAccount, with one exception. Without the
     * double check, an environment country matching the simplified-Chinese locale's country always
     * uses SMS. For example, a country of "cn" is uppercased to "CN", matches, and sends the code
     * to the telephone even if userId is an email.
     */
    public Boolean checkVerificationCode(LoginUser loginUser){
        if(Boolean.TRUE.equals(loginUser.doubleCheckEnabledByTenantAndUser())){
            if("mobile".equals(loginUser.decideIdentityCodeAcceptType())){
                return checkVerificationCode(loginUser.getVerificationCode(), loginUser.getUser().getTelephone(), "sms");
            }
            // With the double check on, any accept type other than "mobile" is checked by email.
            return checkVerificationCode(loginUser.getVerificationCode(), loginUser.getUser().getEmail(), "email");
        }else {
            if(Locale.SIMPLIFIED_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())){
                //验证码登录: 中国环境验证手机号
                return checkVerificationCode(loginUser.getVerificationCode(), loginUser.getUser().getTelephone(), "sms");
            }
            if(StringUtil.checkEmail(loginUser.getUserId())){
                return checkVerificationCode(loginUser.getVerificationCode(), loginUser.getUser().getEmail(), "email");
            }
            //验证码登录: 非中国环境验证手机号
            return checkVerificationCode(loginUser.getVerificationCode(), loginUser.getUser().getTelephone(), "sms");
        }
    }

    @Override
    public boolean support(LoginUser loginUser) {
        return loginUser.getIdentityType() == IdentityType.verificationCode;
    }
}
