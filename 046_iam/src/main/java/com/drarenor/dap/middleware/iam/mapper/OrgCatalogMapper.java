/*
 * Returns the organization catalog cascade rows for one tenant sid, bound without @Param.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.org.OrgCatalogCascadeVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface OrgCatalogMapper {
    List<OrgCatalogCascadeVO> findOrgCatalogCascadesByTenantSid(long tenantSid);
}
