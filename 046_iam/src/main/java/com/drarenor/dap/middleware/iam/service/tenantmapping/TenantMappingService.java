/*
 * Declares two ways to query tenant mappings with the same DTO filter: a paged variant returning
 * PageHelper's PageSerializable, and an unpaged variant returning the full list of view objects.
 */
package com.drarenor.dap.middleware.iam.service.tenantmapping;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMapingVO;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMappingDTO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface TenantMappingService {
    /**
     * 分页查询
     */
    PageSerializable list(Page page, TenantMappingDTO tenantMappingDTO);

    /**
     * 列表查询
     */
    List<TenantMapingVO> list(TenantMappingDTO tenantMappingDTO);
}
