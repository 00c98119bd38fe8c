/*
 * Organization type lookups by tenant and sid, or by excluding one id.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.org.OrgTypeResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OrgTypeMapper {

    /**
     * Single result: null when no row matches, and an exception on several rows.
     */
    OrgTypeResultVO findByTenantSidAndSid(@Param("tenantSid") Long tenantSid, @Param("sid") long sid);


    List<OrgTypeResultVO> findTenantInfoNotInId(String id);
}
