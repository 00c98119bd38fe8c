package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.entity.Tenant;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The local copy of IAM's test tenants.
 */
@Mapper
public interface TenantMapper {

    /**
     * Both methods pass their list whole to one statement, so one call covers the entire batch.
     */
    void batchInsert(@Param("tenants") List<Tenant> tenants);

    void batchDelete(@Param("sids") List<Long> sids);
}
