/*
 * Before an org is deleted by sid, finds the org's tenant and drops that tenant's whole permission
 * cache through RefreshCacheService.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshOrg {

		@Autowired
		private CacheMapper cacheMapper;

		@Autowired
		private RefreshCacheService refreshCacheService;


		@Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.deleteById(long))"
				+ "&& target(com.drarenor.dap.middleware.iam.service.org.OrgCrudService)"
				+ "&& args(sid)")
    public void refreshDelete(long sid) {
      // This lookup runs before the delete, so the org row is still there to supply its tenant
      // sid.
      Org org = cacheMapper.findOrgUriByOrgSid(sid);
      // An unknown sid gives null, and the delete goes ahead with no cache work.
      if (org != null) {
				refreshCacheService.deletePermissionByTenant(org.getTenantSid());
      }
    }
}
