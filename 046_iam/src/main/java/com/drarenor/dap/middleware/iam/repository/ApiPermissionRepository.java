/*
 * Reads and replaces the ApiPermission rows for one user, tenant and appId. All three queries
 * filter on the same three string fields, so callers can delete a set and rebuild it under the
 * same key.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ApiPermission;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ApiPermissionRepository extends BaseEntityRepository<ApiPermission, Long> {

    @Query("select a from ApiPermission a where a.user_id = :userId and a.tenant_id = :tenantId and a.appId = :appId")
    List<ApiPermission> findAllByUserIdAndTenantIdAndAppId(
            @Param("userId") String userId, @Param("tenantId") String tenantId, @Param("appId") String appId);

    /**
     * Each Object[] holds sid, api, filter and include, in that order, so callers must index by
     * position.
     */
    @Query(value = "select sid, api, filter, include " +
            "from ApiPermission  where user_id= :userId and tenant_id= :tenantId and appId= :appId")
    List<Object[]> findDataPermissionsByUserIdAndTenantIdAndAppId(
            @Param("userId") String userId, @Param("tenantId") String tenantId, @Param("appId") String appId
    );

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "delete from ApiPermission  where user_id= :userId and tenant_id= :tenantId and appId= :appId")
    void deleteByUserIdAndTenantIdAndAppId(
            @Param("userId") String userId, @Param("tenantId") String tenantId, @Param("appId") String appId);

}
