/*
 * Serves tenant mapping queries through the MyBatis TenantMappingMapper. The paged variant wraps
 * the same mapper call that the unpaged variant returns directly.
 */
package com.drarenor.dap.middleware.iam.service.tenantmapping.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMapingVO;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMappingDTO;
import com.drarenor.dap.middleware.iam.mapper.TenantMappingMapper;
import com.drarenor.dap.middleware.iam.service.tenantmapping.TenantMappingService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantMappingServiceImpl implements TenantMappingService {

    @Autowired
    private TenantMappingMapper tenantMappingMapper;

    @Override
    public PageSerializable list(Page page, TenantMappingDTO tenantMappingDTO) {
        // startPage binds page number, page size and ordering to the current thread.
        // doSelectPageSerializable then runs the lambda and packages the rows and total count of
        // the intercepted query into a PageSerializable.
        return PageHelper
                .startPage(page.getPageNum(), page.getPageSize(), page.getOrderBy())
                .doSelectPageSerializable(() -> {
                    // The returned list can be ignored because PageHelper collects the rows
                    // itself. This must stay the first query run inside the lambda, or the paging
                    // would apply to a different statement.
                    tenantMappingMapper.list(tenantMappingDTO);
                });
    }

    @Override
    public List<TenantMapingVO> list(TenantMappingDTO tenantMappingDTO) {
        return tenantMappingMapper.list(tenantMappingDTO);
    }
}
