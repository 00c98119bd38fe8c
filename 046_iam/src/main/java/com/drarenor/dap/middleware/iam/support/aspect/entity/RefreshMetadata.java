/*
 * Clears the cached metadata entry for a tenant and user pair after the metadata service's create
 * or update returns normally, so the next read rebuilds it. The Redis key is built from the saved
 * entity's tenant sid and user sid.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.entity.Metadata;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshMetadata {
  /**
   * As after-returning advice this runs only when create succeeds; a failed create leaves the
   * cache untouched.
   */
  @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService)")
  public void refreshCreate(JoinPoint joinPoint) {
    Metadata metadata = (Metadata)joinPoint.getArgs()[0];
    // For tenant sid 5 and user sid 9 the key is "dap:entity:metadata:5:9".
    RedisUtils.delete(String.format("dap:entity:metadata:%s:%s", metadata.getTenantSid(), metadata.getUserSid()));
  }

  @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService)")
  public void refreshUpdate(JoinPoint joinPoint) {
    Metadata metadata = (Metadata)joinPoint.getArgs()[0];
    RedisUtils.delete(String.format("dap:entity:metadata:%s:%s", metadata.getTenantSid(), metadata.getUserSid()));
  }

}
