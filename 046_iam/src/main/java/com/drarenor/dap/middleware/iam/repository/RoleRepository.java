/*
 * Partition-aware Spring Data repository for roles scoped by tenant. Roles are fetched by sid or
 * string id, listed by catalog or org, deleted by id, and selected by uri prefix.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface RoleRepository extends BaseEntityWithPartitionRepository<Role, Long> {

    Role findByTenantSidAndSid(long tenantSid, long roleSid);

    /**
     * With default propagation the delete joins the caller's transaction, or starts its own if
     * none is active.
     */
    @Transactional
    void deleteByTenantSidAndId(long tenantSid, String id);

    List<Role> findByTenantSidAndRoleCatalogSid(long tenantSid, long roleCatalogSid);

    Role findByTenantSidAndId(long tenantSid, String id);

    @Override
    List<Role> findByTenantSid(long tenantSid);

    /**
     * The parameter catalogSid binds by position to orgSid.
     */
    List<Role> findByTenantSidAndOrgSid(long tenantSid, long catalogSid);

    /**
     * Unlike findByTenantSidAndId, this has no tenant filter and can return several roles that
     * share one id.
     */
    List<Role> findById(String id);

    /**
     * @ApiOperation: 根據 URI 前綴匹配，取得租戶下 uri 以「uri:」開頭的角色 sid
     * 如 uri = 112 時可取得 URI = 112:2:P:test:a，但不包含 URI 等於 112 本身的角色
     * @Param: [tenantSid, uri]
     * @Return: java.util.List<java.lang.Long>
     */
    @Query("select sid from Role where tenantSid= :tenantSid and uri like concat(:uri,':%')")
    List<Long> findRoleSidsByTenantSidAndUri(@Param("tenantSid") long tenantSid, @Param("uri") String uri);

}
