/*
 * Clears cached sys-to-platform links when lists of SysOnPlatform rows are saved or deleted
 * through the repository. Both advices pass the call's first argument to one helper. The helper
 * builds the Redis keys, deletes them in one call, then asks RefreshCacheService to clear auth
 * data for the platform sys ids asynchronously.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.SysOnPlatform;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshSysOnPlatform {

  private static final Logger logger = LoggerFactory.getLogger(RefreshSysOnPlatform.class);

  @Autowired
  private RefreshCacheService refreshCacheService;

  @AfterReturning("execution(public * com.drarenor.dap.middleware.iam.repository.SysOnPlatformRepository.saveAll(..))")
  public void refreshCreate(JoinPoint joinPoint) {
    deleteSelfCache(joinPoint);
  }

  @Before("execution(public * com.drarenor.dap.middleware.iam.repository.SysOnPlatformRepository.deleteAll(..))")
  public void refreshDelete(JoinPoint joinPoint) {
    deleteSelfCache(joinPoint);
  }

  /**
   * The first argument must be a List of SysOnPlatform; a call with no argument or another type
   * ends in the catch below.
   */
  private void deleteSelfCache(JoinPoint joinPoint) {
    try {
      Object[] args = joinPoint.getArgs();
      List<SysOnPlatform> sysOnPlatforms = (List<SysOnPlatform>)args[0];
      if (sysOnPlatforms != null && !sysOnPlatforms.isEmpty()) {
        Set<String> keys = new HashSet<>();
        // Only the first row's sys id yields a sys key, so a list mixing sys ids clears the key
        // for that one only.
        String sysIdKey = String.format("dap:entity:sysonplatform:sys:%s", sysOnPlatforms.get(0).getSysId());
        keys.add(sysIdKey);

        // Platform ids keep duplicates here; the key set removes them, but the async clear
        // receives the list as is.
        List<String> platformIds = sysOnPlatforms.stream().map(SysOnPlatform::getPlatformSysId).collect(Collectors.toList());
        platformIds.forEach(p ->{
          String platformIdKey =  String.format("dap:entity:sysonplatform:platform:%s", p);
          keys.add(platformIdKey);
        });

        RedisUtils.delete(keys);

        refreshCacheService.deleteCacAuthBySysAsync(platformIds);
      }
    } catch (Exception ex) {
      logger.error("清除应用平台关系缓存出错", ex);
    }
  }

}
