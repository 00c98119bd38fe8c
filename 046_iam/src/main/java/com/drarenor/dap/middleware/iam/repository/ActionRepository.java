/*
 * Spring Data JPA repository for Action rows. The sid, parent and uri lookups match the caller's
 * tenant plus rows whose tenantSid is 0, and return both sets in one list.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ActionRepository extends BaseEntityRepository<Action, Long> {

    @Query("select a.sid  from Action a where (a.tenantSid= :tenantSid or a.tenantSid= 0) and a.moduleSid= :moduleSid")
    List<Long> findActionSidsByTenantSidAndModuleSid(
            @Param("tenantSid") long tenantSid, @Param("moduleSid") long moduleSid);

    @Query("select a from Action a where (a.tenantSid= :tenantSid or a.tenantSid= 0) and a.parentSid= :parentSid")
    List<Action> findActionsByTenantSidAndParentSid(
            @Param("tenantSid") long tenantSid, @Param("parentSid") long parentSid);

    @Query("select a.sid from Action a where (a.tenantSid= :tenantSid or a.tenantSid= 0) and a.parentSid= :parentSid")
    List<Long> findActionSidsByTenantSidAndParentSid(
            @Param("tenantSid") long tenantSid, @Param("parentSid") long parentSid);

    /**
     * The uri must be followed by a colon: "user" matches "user:add", but not "user" itself or
     * "userx:add".
     */
    @Query("select a.sid from Action a where (a.tenantSid= :tenantSid or a.tenantSid= 0) and a.uri like concat(:uri,':%')")
    List<Long> findActionSidsByTenantSidAndUri(
            @Param("tenantSid") long tenantSid, @Param("uri") String uri);


    /**
     * This derived query has no tenantSid-0 clause and uses the uri as the LIKE pattern as given,
     * so callers supply the wildcards.
     */
    List<Action> findActionByTenantSidAndUriLike(
            @Param("tenantSid") long tenantSid, @Param("uri") String uri);

    /**
     * This looks across all tenants, and more than one match makes Spring Data throw an exception.
     */
    Action findByUri(String uri);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query("update Action a set a.disabled=true  where a.sid in ?1")
    void batchDisable(List<Long> sids);

    /**
     * Returns the subset of the given sids that exist as Action rows.
     */
    @Query("select a.sid  from Action a where a.sid in ?1")
    List<Long> findSids(List<Long> sids);

}
