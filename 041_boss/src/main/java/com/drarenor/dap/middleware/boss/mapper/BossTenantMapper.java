package com.drarenor.dap.middleware.boss.mapper;

import com.drarenor.dap.middleware.boss.domain.TenantParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * BOSS的租户查询（SQL在BossTenantMapper.xml）
 */
public interface BossTenantMapper {

    /**
     * One page of the tenants matching params, chosen by pageNum and pageSize.
     */
    List<TenantVO> getTenants(@Param("params") TenantParameterVO params, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize);
}
