/*
 * Returns the role catalog rows for one tenant sid, bound without @Param.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogQueryResuleVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface RoleCatalogMapper {

    List<RoleCatalogQueryResuleVO> findRoleCatalogByTenantSid(long tenantSid);

}
