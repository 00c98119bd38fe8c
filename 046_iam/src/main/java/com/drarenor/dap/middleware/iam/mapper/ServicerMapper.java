/*
 * Declares MyBatis lookups of servicer information by tenant sid or tenant id, each returning one
 * object, or null when no row matches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.servicer.ServicerEmailVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ServicerMapper {
	ServicerVO getServicerInfo(@Param("tenantSid") long tenantSid);

	ServicerEmailVO getServicerTenant(@Param("tenantSid")long tenantSid);

	ServicerVO getServicerByTenantId(@Param("tenantId") String tenantId);
}
