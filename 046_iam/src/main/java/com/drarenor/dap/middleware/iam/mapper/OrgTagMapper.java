/*
 * Looks up one organization tag by tenant, catalog id and tag id.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.OrgTag;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OrgTagMapper {

    /**
     * Single result: null when no tag matches, and an exception if the three values match several
     * rows.
     */
    OrgTag findByTenantSidAndCatalogIdAndTagId(@Param("tenantSid") Long tenantSid, @Param("catalogId") String catalogId, @Param("tagId") String tagId);
}
