/*
 * Keeps tenant caches and listeners in step with tenant writes made through the tenant CRUD
 * service. Every create, update, batch save and delete ends in pushTenantInfoChange, which sends
 * an internal "tenantInfoChange" message with the tenant sid, id and change type. Updates use
 * around-advice, so the stored tenant can be read first and compared with the incoming one. That
 * comparison decides whether the name is synced, sys permissions are dropped and per-user auth
 * keys are removed. Deletes clear the tenant entry and tenant permissions before the row is
 * removed.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.MessageType;
import com.drarenor.dap.middle.tx.stream.producer.TxProducerService;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.constant.enums.TenantChangeType;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantChangeInfoDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Aspect
@Component
public class RefreshTenant {
  @Autowired
  private CacheMapper cacheMapper;

  @Autowired
  private EnvProperties envProperties;

  @Autowired
  private RefreshCacheService refreshCacheService;

  @Autowired
  private TxProducerService txProducerService;

  @Around("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService)")
  public Object refreshUpdate(ProceedingJoinPoint joinPoint) throws Throwable{
    // oldTenant is read before proceed so it holds the stored state; it is dereferenced below
    // without a null check, so the tenant must already exist.
    Tenant tenant = (Tenant)joinPoint.getArgs()[0];
    Tenant oldTenant = cacheMapper.findTenantByTenantSid(tenant.getSid());
    // If the update throws, the exception propagates and none of the cache or message steps below
    // run.
    Object result = joinPoint.proceed();
    if (!Objects.equals(tenant.getName(), oldTenant.getName())) {
      // 仅在配置了图片服务地址时同步租户名称
      if (!StringUtils.isEmpty(envProperties.getImgUri())) {
        refreshCacheService.updateImgTenantNameAsync(tenant.getSid(), tenant.getName());
      }
    }

    // A dealer flag change alters DrarenorCloud permissions, so that sys's permission cache is
    // cleared.
    if (tenant.isDealer() != oldTenant.isDealer()) {
      refreshCacheService.deletePermissionBySys("DrarenorCloud");
    }

    // The tenant's entity cache is dropped on every successful update, whatever fields changed.
    RedisUtils.delete(String.format("dap:entity:tenant:%s", tenant.getSid()));

    // When certainFieldChanged reports a difference, every user of the tenant loses their cached
    // auth entry for the one sys id looked up here.
    if (tenant.certainFieldChanged(oldTenant)){
      List<String> userIds = cacheMapper.findUserIdsByTenantSid(tenant.getSid());
      String sysId = cacheMapper.findSysIdBySysId("DrarenorCloud");
      deleteRedis(userIds, tenant.getId(), sysId);
    }
    pushTenantInfoChange(tenant, TenantChangeType.UPDATE);
    return result;
  }

  /**
   * Builds one key per distinct user id: users ["u1","u1","u2"], tenant "T" and sys "S" give
   * "iam:permission:auth:u1::T::S" and "iam:permission:auth:u2::T::S"; an empty user list yields
   * an empty delete.
   */
  private void deleteRedis(List<String> userIds, String tenantId, String sysId) {
    List<String> allKeys = new ArrayList<>();
    userIds.stream().distinct().forEach(userId -> allKeys
            .add(String.format("iam:permission:auth:%s::%s::%s", userId, tenantId, sysId)));
    RedisUtils.delete(allKeys);
  }

  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.deleteById(long))"
      + "&& target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService)"
      + "&& args(sid)")
  public void refreshDelete(long sid) {
      // Before-advice, so the cache clears and the DELETE message happen before the delete itself
      // runs.
      RedisUtils.delete(String.format("dap:entity:tenant:%s", sid));
      refreshCacheService.deletePermissionByTenant(sid);
      // The message tenant carries only the sid; its id is whatever a new Tenant holds, since the
      // stored row is not read.
      Tenant tenant = new Tenant();
      tenant.setSid(sid);
      pushTenantInfoChange(tenant, TenantChangeType.DELETE);
  }

  @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.saveAll(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService)")
  public void refreshSaveAll(JoinPoint joinPoint) {
    // Batch saves send one UPDATE message per tenant, in iteration order, and clear no cache.
    Iterable<Tenant> tenantIterable = (Iterable<Tenant>)joinPoint.getArgs()[0];
    for (Tenant tenant:tenantIterable) {
      pushTenantInfoChange(tenant, TenantChangeType.UPDATE);
    }
  }

  @AfterReturning("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService)")
  public void refreshCreate(JoinPoint joinPoint) {
    Tenant tenant = (Tenant)joinPoint.getArgs()[0];
    pushTenantInfoChange(tenant, TenantChangeType.CREATE);
  }

  private void pushTenantInfoChange(Tenant tenant, TenantChangeType changeType){
    // A null tenant sends nothing.
    if (tenant == null){
      return;
    }
    MessageBody messageBody = new MessageBody();
    messageBody.setOpType(MessageType.INTERNAL.name());
    messageBody.setHeaderTag("tenantInfoChange");

    TenantChangeInfoDTO tenantChangeInfoDTO = new TenantChangeInfoDTO();
    tenantChangeInfoDTO.setTenantSid(tenant.getSid());
    tenantChangeInfoDTO.setTenantId(tenant.getId());
    tenantChangeInfoDTO.setChangeType(changeType.getValue());
    messageBody.setData(tenantChangeInfoDTO);
    // The DTO's change type is the enum's getValue(), not its name, while the op type uses
    // MessageType.INTERNAL's name.
    txProducerService.internal(messageBody, true);
  }

}
