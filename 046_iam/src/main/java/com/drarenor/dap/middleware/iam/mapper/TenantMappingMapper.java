/*
 * Declares one MyBatis query listing tenant mappings filtered by a DTO bound as dto, so the
 * statement reads its fields as dto.field.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMapingVO;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMappingDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TenantMappingMapper {
	List<TenantMapingVO> list(@Param("dto") TenantMappingDTO dto);
}
