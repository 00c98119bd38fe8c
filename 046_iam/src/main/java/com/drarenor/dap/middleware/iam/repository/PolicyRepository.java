package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * Policies grant a USER or ROLE target access within a tenant system.
 */
public interface PolicyRepository extends BaseEntityWithPartitionRepository<Policy, Long> {

    /**
     * This expects at most one policy per tenant, system, target and type, and returns null on a
     * miss.
     */
    Policy findByTenantSidAndSysSidAndTargetSidAndType(long tenantSid, long sysSid, long targetSid, String type);

    List<Policy> findByTenantSidAndSysSid(long tenantSid, long sysSid);

    List<Policy> findByTenantSidAndSysSidAndType(long tenantSid, long sysSid, String type);

    List<Policy> findByTenantSidAndTargetSidAndType(long tenantSid, long targetSid, String type);

    List<Policy> findByTenantSidAndSysSidAndTargetSidInAndType(long tenantSid, long sysSid, List<Long> targetSids, String type);

    /**
     * 根據對象 sid 刪除所有該對象對應的授權記錄
     * @param targetSid 對象 sid
     * @param type USER、ROLE
     */
    void removeByTargetSidAndType(long targetSid, String type);

    /**
     * 根據對象 sid & tenantSid 刪除所有該對象對應的授權記錄
     * @param targetSid 對象 sid
     * @param tenantSid 租戶 sid
     * @param type USER、ROLE
     */
    void removeByTenantSidAndTargetSidAndType(long tenantSid, long targetSid, String type);

    /**
     * 根據 tenantSid、sysSid 刪除對應類型的授權記錄
     * @param tenantSid 租戶 sid
     * @param sysSid 系統 sid
     * @param type USER、ROLE
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    void removeByTenantSidAndSysSidAndType(long tenantSid, long sysSid, String type);

    List<Policy> findBySysSid(long sysSid);

    /**
     * This native update overwrites statement_value directly. Loaded Policy entities keep the old
     * value.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update policy p set p.statement_value = ?3  where p.sid = ?1 and p.tenant_sid = ?2",nativeQuery = true)
    void updatePolicy(long sid,long tenantSid,String statementValue);
}
