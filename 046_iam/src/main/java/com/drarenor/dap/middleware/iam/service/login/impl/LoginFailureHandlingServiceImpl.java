/*
 * Tracks failed logins per user in a Redis record and blocks sign-in once a failure limit is
 * reached. Two flows share the same lowercased key. frozen and checkFrozen use a fixed limit of 10
 * with a 300-second expiry and a five-minute lockout measured from frozenTime. freezeInner and
 * checkFrozenInner use a per-tenant limit and store the record without expiry, so the freeze lasts
 * until unfreeze deletes the key. Both record methods always end by throwing a BusinessException,
 * and whitelisted apps must also pass an image code once five failures are recorded.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.ImageCode;
import com.drarenor.dap.middleware.iam.domain.login.LoginFailureInfo;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.Duration;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class LoginFailureHandlingServiceImpl implements LoginFailureHandlingService {
    private static final Logger logger = LoggerFactory.getLogger(LoginFailureHandlingServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private WhiteListService whiteListService;

    /**
     * 冻结登录账号认证方法
     * @param userId    用户Id
     * @param type  登录类型，为0时按国家区分提示
     */
    @Override
    public void frozen(String userId,Integer type,String message){
        //集成测试账号不会触发冻结
        if ("integration".equalsIgnoreCase(userId)) {
            // The integration account is rejected without touching Redis; only the message
            // differs, chosen by whether the deployment area is Azure.
            if (DeployAreaEnum.isAzure(envProperties.getDeployArea())) {
                throw new BusinessException(I18nError.ERROR_GROUND_LOGIN_21001);
            }else {
                throw new BusinessException(I18nError.ERROR_LOGIN_21001_1);
            }
        }

        // Lowercasing makes "Alice" and "alice" share one counter, and the same key format in all
        // four methods lets each flow read the other's records.
        String key = "iam:failure:login:" + userId.toLowerCase();

        // The 300-second expiry is applied only when the record is created and when it freezes.
        Duration duration = Duration.ofSeconds(300L);
        //5分钟过期时间
        LoginFailureInfo loginFailureInfo = RedisUtils.get(key, LoginFailureInfo.class);
        if (loginFailureInfo == null) {
            loginFailureInfo = new LoginFailureInfo();
            loginFailureInfo.setCount(1);
            // The first failure stores count 1, so the message below reports 9 tries left.
            RedisUtils.set(key, loginFailureInfo,duration);
        } else {
            int count = loginFailureInfo.getCount();
            loginFailureInfo.setCount(count + 1);
            // The tenth failure freezes the record, for example nine earlier failures plus this
            // one gives count 10. Rewriting with a fresh 300 seconds makes the record expire when
            // checkFrozen's five-minute lockout ends.
            if (loginFailureInfo.getCount() >= 10) {
                loginFailureInfo.setFrozen(true);
                loginFailureInfo.setFrozenTime(LocalDateTime.now());
                RedisUtils.set(key, loginFailureInfo,duration );
                logger.error("用户[{}]已经被冻结，请{}分钟后重新登录", userId, 5);
                throw new BusinessException(I18nError.ERROR_21003, new Integer[]{5});
            }
            // Middle failures reuse the remaining TTL from getExpire, so the window runs from the
            // first failure and is not extended by later ones.
            RedisUtils.set(key, loginFailureInfo, Duration.ofSeconds(RedisUtils.getExpire(key)));
        }
        // Remaining tries is 10 minus the count, so after three failures it is 7.
        logger.error("用户[{}]账户或密码错误，您还能尝试{}次", userId, 10 - loginFailureInfo.getCount());
        // Only type 0 in a deployment whose country is "cn" gets ERROR_21002_1; every other case
        // gets ERROR_21017 with the same remaining number.
        if(0==type){
            if("cn".equalsIgnoreCase(envProperties.getCountry())){
                throw new BusinessException(I18nError.ERROR_21002_1, new Integer[]{10 - loginFailureInfo.getCount()});
            }
            throw new BusinessException(I18nError.ERROR_21017,new Integer[]{10 - loginFailureInfo.getCount()});
        }
        throw new BusinessException(I18nError.ERROR_21017, new Integer[]{10 - loginFailureInfo.getCount()});

    }

    /**
     * 登录冻结检查
     * @param userId 用户id
     * @param magCode 验证码id
     * @param verifyCode 用户填写的验证码
     */
    @Override
    public void checkFrozen(String userId, String magCode, String verifyCode) {
        String key = "iam:failure:login:" + userId.toLowerCase();
        LoginFailureInfo loginFailureInfo = RedisUtils.get(key, LoginFailureInfo.class);

        if (loginFailureInfo != null) {
            //在5分钟内禁止访问
            if (loginFailureInfo.isFrozen()) {
                // Elapsed minutes are truncated: frozen at 10:00 and checked at 10:03:40 gives 3,
                // so the user is told 2 minutes remain. After five minutes this branch passes
                // without any image-code check.
                Duration duration = Duration.between(loginFailureInfo.getFrozenTime(), LocalDateTime.now());
                long durationMinutes = duration.toMinutes();
                if (durationMinutes < 5L) {
                    logger.error("用户[{}]已经被冻结，请{}分钟后重新登录", userId, 5 - durationMinutes);
                    throw new BusinessException(I18nError.ERROR_21003, new Long[]{5L - durationMinutes});
                }
            } else {
                // The image code is required only for unfrozen records, when the calling app's
                // sysId is on the LOGIN_IMAGE_CHECK_APP whitelist and at least five failures are
                // counted.
                if (whiteListService.getWhiteList("LOGIN_IMAGE_CHECK_APP").contains(UserUtils.getSysId()) && loginFailureInfo.getCount() >= 5) {
                    //根据用户输入的验证码key，从Redis 获得真实code值，校验一致性
                    if (ObjectUtils.isEmpty(magCode) || ObjectUtils.isEmpty(verifyCode)) {
                        throw new BusinessException(I18nError.ERROR_21032);
                    }
                    // The lookup key combines sysId, userId and the code id, then lowercases all
                    // of it, so it must match the key under which the image code was stored.
                    String key_magCode = String.format("iam:failure:login:app:user:image:%s:%s:%s", UserUtils.getSysId(), userId, magCode).toLowerCase();
                    ImageCode realimageCode = RedisUtils.get(key_magCode, ImageCode.class);
                    if (null == realimageCode) {
                        throw new BusinessException(I18nError.ERROR_21033);
                    }
                    // The comparison ignores case, so "aB3d" matches a stored "AB3D".
                    if (!verifyCode.equalsIgnoreCase(realimageCode.getCode())) {
                        throw new BusinessException(I18nError.ERROR_21034);
                    }
                }
            }
        }
    }

    /**
     * 解冻
     * @param userId 用户id
     */
    @Override
    public void unfreeze(String userId){
        String key = "iam:failure:login:" + userId.toLowerCase();
        // Deleting the key clears both the count and the freeze flag, for either flow.
        RedisUtils.delete(key);
    }

    /**
     * 登录冻结
     * 根据密码错误最大尝试次数 冻结
     * 尝试次数根据租户设置或默认配置决定
     *
     * @param userId 密码错误的人员标识
     * @param tenant 当前租户
     */
    @Override
    public void freezeInner(String userId, Tenant tenant) {
        String key = "iam:failure:login:" + userId.toLowerCase();
        // The limit is read from the tenant before the record, so tenant must not be null.
        int attempts = getAttempts(tenant);
        LoginFailureInfo loginFailureInfo = RedisUtils.get(key, LoginFailureInfo.class);
        if (loginFailureInfo == null) {
            loginFailureInfo = new LoginFailureInfo();
            loginFailureInfo.setCount(1);
            // No expiry is set in this flow, so failures accumulate until unfreeze removes the
            // key.
            RedisUtils.set(key, loginFailureInfo);
        } else {
            int count = loginFailureInfo.getCount();
            loginFailureInfo.setCount(count + 1);
            // With attempts 3, the third failure freezes. The new-record branch never compares
            // against attempts, so even a limit of 1 or less freezes only from the second failure
            // on.
            if (loginFailureInfo.getCount() >= attempts) {
                loginFailureInfo.setFrozen(true);
                loginFailureInfo.setFrozenTime(LocalDateTime.now());
                RedisUtils.set(key, loginFailureInfo);
                logger.error("企业用户[{}]已经被冻结",userId);
                throw new BusinessException(I18nError.ERROR_FROZEN);
            }
            RedisUtils.set(key, loginFailureInfo);
        }
        logger.error("用户[{}]账户或密码错误，您还能尝试{}次", userId, attempts - loginFailureInfo.getCount());
        // Remaining tries is attempts minus the count, for example 3 minus 1 gives 2 after the
        // first failure.
        throw new BusinessException(I18nError.ERROR_21017, new Integer[]{attempts - loginFailureInfo.getCount()});
    }

    /**
     * 获取密码错误尝试次数
     *
     * @param tenant 租户
     * @return int
     */
    private int getAttempts(Tenant tenant) {
        //从租户元数据读取密码错误尝试次数，未设置或无法解析时默认10次
        int resultAttempts = 10;
        // The value comes from the tenant's "basic" metadata group under "passwordAttempts".
        String attempts = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(), "basic", "passwordAttempts");
        if (StringUtils.hasLength(attempts)) {
            try {
                // A value such as "abc" is logged and the default 10 kept. No range check is made,
                // so "0" or a negative number is used as given.
                resultAttempts = Integer.parseInt(attempts);
            } catch (Exception e) {
                logger.error("parse password attempts error", e);
            }
        }
        return resultAttempts;
    }

    /**
     * 登录冻结检查
     *
     * @param userId 用户id
     * @param magCode 验证码id
     * @param verifyCode 用户填写的验证码
     */
    @Override
    public void checkFrozenInner(String userId, String magCode, String verifyCode) {
        String key = "iam:failure:login:" + userId.toLowerCase();
        LoginFailureInfo loginFailureInfo = RedisUtils.get(key, LoginFailureInfo.class);
        if (loginFailureInfo != null) {
            // Freezes in this flow have no time window and block until unfreeze is called.
            if (loginFailureInfo.isFrozen()) {
                logger.error("企业用户[{}]已经被冻结",userId);
                throw new BusinessException(I18nError.ERROR_FROZEN);
            } else {
                //判断当前sysId（应用id）是否在开启验证码白名单，且密码错误次数达到5次
                if (whiteListService.getWhiteList("LOGIN_IMAGE_CHECK_APP").contains(UserUtils.getSysId()) && loginFailureInfo.getCount() >= 5) {
                    //根据用户输入的验证码key，从Redis 获得真实code值，校验一致性
                    if (ObjectUtils.isEmpty(magCode) || ObjectUtils.isEmpty(verifyCode)) {
                        throw new BusinessException(I18nError.ERROR_21032);
                    }
                    // Uses the same key layout as checkFrozen, so an image code serves either
                    // check.
                    String key_magCode = String.format("iam:failure:login:app:user:image:%s:%s:%s", UserUtils.getSysId(), userId, magCode).toLowerCase();
                    ImageCode realimageCode = RedisUtils.get(key_magCode, ImageCode.class);
                    if (null == realimageCode) {
                        throw new BusinessException(I18nError.ERROR_21033);
                    }
                    if (!verifyCode.equalsIgnoreCase(realimageCode.getCode())) {
                        throw new BusinessException(I18nError.ERROR_21034);
                    }
                }
            }
        }
    }


}
