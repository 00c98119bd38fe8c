/*
 * Partition-aware Spring Data repository for org types. Types are scoped by tenant, grouped by org
 * catalog and nested by parent sid. Lookups return one type by sid or by catalog and id, all types
 * of a catalog, or only the sids of a catalog's types or of a parent's children.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface OrgTypeRepository extends BaseEntityWithPartitionRepository<OrgType, Long> {

    OrgType findByTenantSidAndSid(Long tenantSid, long sid);

    OrgType findByTenantSidAndOrgCatalogSidAndId(long tenantSid, long catalogSid, String id);

    /**
     * Returns whole entities, whereas findOrgTypeSidsByTenantSidAndOrgcatalogSid returns only the
     * sids of the same rows.
     */
    List<OrgType> findOrgTypesByTenantSidAndOrgCatalogSid(Long tenantSid, long catalogSid);

    /**
     * @ApiOperation: 根據 tenantSid 及 parentSid 獲取 orgTypeSids
     * @Param: [tenantSid, parentSid]
     * @Return: java.util.List<java.lang.Long>
     */
    @Query("select o.sid  from OrgType o where o.tenantSid=?1 and o.parentSid= ?2")
    List<Long> findOrgTypeSidsByTenantSidAndParentSid(Long tenantSid, long parentSid);

    /**
     * @ApiOperation: 根據 tenantSid + orgCatalogSid 獲取所屬 orgTypeSids
     * @Param: [tenantSid, orgCatalogSid]
     * @Return: java.util.List<java.lang.Long>
     */
    @Query("select o.sid from OrgType o where o.tenantSid= :tenantSid and o.orgCatalogSid= :orgCatalogSid")
    List<Long> findOrgTypeSidsByTenantSidAndOrgcatalogSid(@Param("tenantSid") Long tenantSid, @Param("orgCatalogSid") long orgCatalogSid);

}
