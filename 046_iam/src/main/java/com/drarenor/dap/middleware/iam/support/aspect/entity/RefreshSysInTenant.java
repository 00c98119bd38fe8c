/*
 * Keeps the per-tenant sys cache in step with SysInTenant writes by calling
 * RefreshCacheService.deleteSysInTenant with a tenant sid and sys sid pair on each write path.
 * Create, update and batch save clear the cache before the write. The union-key delete clears it
 * after the delete returns.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshSysInTenant {
  @Autowired
  private RefreshCacheService refreshCacheService;

  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..)) "
      + "&& target(com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService)")
  public void refreshCreate(JoinPoint joinPoint) {
    SysInTenant sysInTenant = (SysInTenant)joinPoint.getArgs()[0];
    refreshCacheService.deleteSysInTenant(sysInTenant.getTenantSid(), sysInTenant.getSysSid());
  }

  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.update(..)) "
      + "&& target(com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService)")
  public void refreshUpdate(JoinPoint joinPoint) {
    SysInTenant sysInTenant = (SysInTenant)joinPoint.getArgs()[0];
    refreshCacheService.deleteSysInTenant(sysInTenant.getTenantSid(), sysInTenant.getSysSid());
  }

  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.saveAll(..)) "
      + "&& target(com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService)")
  public void refreshSaveAll(JoinPoint joinPoint) {
    // The first argument is cast unchecked to an iterable of SysInTenant; an empty iterable clears
    // nothing.
    Iterable<SysInTenant> sysInTenantIterable = (Iterable<SysInTenant>)joinPoint.getArgs()[0];
    // Each element clears its own pair, so a batch spanning several tenants clears each one, and
    // repeated pairs are cleared again.
    for (SysInTenant sysInTenant:sysInTenantIterable) {
      refreshCacheService.deleteSysInTenant(sysInTenant.getTenantSid(), sysInTenant.getSysSid());
    }
  }

  /**
   * argNames binds the two long arguments by name, because parameter names may not be readable by
   * reflection at runtime; the method's two arguments are bound in tenant sid, sys sid order.
   */
  @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService.deleteByUnionKey(..)) "
      + "&& args(tenantSid, sysSid)",
      argNames = "tenantSid,sysSid")
  public void refreshDelete(long tenantSid, long sysSid) {
    refreshCacheService.deleteSysInTenant(tenantSid, sysSid);
  }

}
