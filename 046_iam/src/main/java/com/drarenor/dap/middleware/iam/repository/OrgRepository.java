/*
 * Spring Data repository for the org tree, where each org has a tenant, a parent sid (0 marks a
 * root), an org type and a colon-separated uri. The queries walk the tree one level at a time by
 * parent sid, select a whole subtree by uri prefix, filter on the disabled flag, and disable many
 * orgs in one update.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface OrgRepository extends BaseEntityRepository<Org, Long> {

    List<Org> findByTenantSidAndId(long tenantSid, String id);

    List<Org> findByParentSid(long parentSid);

    List<Org> findByTenantSidAndParentSid(long tenantSid, long parentSid);

    /**
     * Has no tenant or disabled filter, so it returns every direct child of parentSid;
     * findEnableOrgSidsByParentSid adds the disabled=false filter.
     */
    @Query("select o.sid  from Org o where o.parentSid= :parentSid")
    List<Long> findOrgSidsByParentSid(@Param("parentSid") long parentSid);

    @Query("select o from Org o where o.tenantSid= :tenantSid and o.parentSid=0")
    List<Org> findRootOrgsInTenant(@Param("tenantSid") long tenantSid);

    @Query("select o.sid  from Org o where o.parentSid= :parentSid and o.disabled=false")
    List<Long> findEnableOrgSidsByParentSid(@Param("parentSid") long parentSid);

    @Query("select o.sid  from Org o where o.disabled=false and o.orgTypeSid= :orgTypeSid")
    List<Long> findNotDisOrgSidsByOrgTypeSid(@Param("orgTypeSid") long orgTypeSid);

    @Query("select o.sid  from Org o where o.tenantSid= :tenantSid and o.disabled=true ")
    List<Long> findDisOrgSidsByTenantSid(@Param("tenantSid") long tenantSid);

    /**
     * A single bulk update sets disabled on every listed sid without loading the entities. It
     * rolls back on any Exception.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query("update Org o set o.disabled=true  where o.sid in ?1")
    void batchDisable(List<Long> sids);

    List<Org> findBySidIn(@Param("sids") List<Long> sids);

    boolean existsByTenantSidAndId(long tenantSid, String id);

    List<Org> findByTenantSid(@Param("tenantSid") long tenantSid);

    /**
     * Matches descendants by uri prefix plus a colon. With uri "112" it selects "112:3" and
     * "112:3:7", but not "112" itself or "1120:1".
     */
    @Query("select sid from Org where tenantSid= :tenantSid and uri like concat(:uri,':%')")
    List<Long> findOrgSidsByTenantSidAndUri(@Param("tenantSid") long tenantSid, @Param("uri") String uri);

    Org findByTenantSidAndUri(@Param("tenantSid") long tenantSid,@Param("uri") String uri);

    Org findByTenantSidAndSid(long tenantSid, Long sid);

}
