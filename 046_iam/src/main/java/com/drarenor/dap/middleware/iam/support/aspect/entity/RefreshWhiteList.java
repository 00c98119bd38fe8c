/*
 * After WhiteListService completes an update, this advice deletes that entry's Redis cache, which
 * is stored under dap:whitelist:{id}.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.WhiteList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 当更新WhiteList对象时，清除该对象的redis缓存对象
 */
@Aspect
@Component
public class RefreshWhiteList {

    private static final Logger logger = LoggerFactory.getLogger(RefreshWhiteList.class);

    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))&& "
            + "target(com.drarenor.dap.middleware.iam.service.WhiteListService)")
    public void refreshSys(JoinPoint joinPoint) {

        // Any failure here, such as a null or non-WhiteList first argument or a Redis error, is
        // logged and swallowed, so the finished update does not reach its caller as a failure.
        try {
            WhiteList whiteList = (WhiteList) joinPoint.getArgs()[0];
            // An id of 42 gives the key dap:whitelist:42.
            String redisKey = String.format("dap:whitelist:%s", whiteList.getId());
            RedisUtils.delete(redisKey);
        }catch (Exception e){
            logger.error("清除白名单缓存出错", e);
        }
    }
}
