package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface TenantRepository extends BaseEntityWithIdRepository<Tenant, Long> {

    @Query("select t.id from Tenant t where t.sid = :sid")
    String findIdBySid(@Param("sid") long sid);

    /**
     * Returns a primitive long, so a missing id cannot come back as null; Spring Data fails the
     * call instead of returning 0.
     */
    @Query("select t.sid from Tenant t where t.id = :id")
    long findSidById(@Param("id") String id);

    /**
     * Primitive long return: a missing tenant fails the call rather than yielding 0.
     */
    @Query("select t.ownerUserSid from Tenant t where t.sid = :sid")
    long findOwnerUserSidBySid(@Param("sid") long sid);

    @Query("select t.id from Tenant t where t.customerId = :customerId")
    List<String> findIdByCustomerId(@Param("customerId") String customerId);

    /**
     * Counts the other tenants (sid differs) that already hold the customer id.
     */
    @Query("select count(t) from Tenant t where t.customerId = :customerId and t.sid <> :sid")
    long existsByCustomerId(@Param("customerId") String customerId, @Param("sid") long sid);

    List<Tenant> findByIdIn(List<String> ids);

    List<Tenant> findByAdLogin(Boolean adLogin);

    List<Tenant> findByComeFromIn(List<String> comeFrom);

    List<Tenant> findByConfirm(int confirm);

    List<Tenant> findByName(String name);

    List<Tenant> findByOwnerUserSid(long ownerUserSid);

    List<Tenant> findBySourceTenantSid(long sourceTenantSid);

    Tenant findFirstByOwnerUserSidAndEnterpriseType(long ownerUserSid, Integer enterpriseType);

    Tenant findByTenantId(String tenantId);

    Tenant findByTenantCode(String tenantCode);

    /**
     * Single-result query: if several tenants share the customer id the lookup fails;
     * findIdByCustomerId returns them all.
     */
    @Query("select t from Tenant t where t.customerId = :customerId")
    Tenant findBycustomerId(@Param("customerId") String customerId);

    /**
     * The developer tenant of a user: the owned tenant that holds a developer certification.
     */
    @Query("select t from Tenant t where t.ownerUserSid = :ownerUserSid and t.sid in (select c.tenantSid from DevCertificationDO c)")
    Tenant findDevByOwnerUserSid(@Param("ownerUserSid") long ownerUserSid);

    /**
     * The service-provider tenant of a user: the owned tenant that has a servicer record.
     */
    @Query("select t from Tenant t where t.ownerUserSid = :ownerUserSid and t.sid in (select s.tenantSid from Servicer s)")
    Tenant findServicerByOwnerUserSid(@Param("ownerUserSid") long ownerUserSid);

    @Transactional
    @Modifying
    @Query("update Tenant t set t.dealer = :dealer where t.sid = :sid")
    void updateDealerBySid(@Param("dealer") Boolean dealer, @Param("sid") Long sid);
}
