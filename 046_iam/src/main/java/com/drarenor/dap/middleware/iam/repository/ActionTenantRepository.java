/*
 * Removes and looks up ActionTenant links between actions and tenants, either by sysSid or by
 * action and tenant.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ActionTenant;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.transaction.annotation.Transactional;

public interface ActionTenantRepository extends BaseEntityRepository<ActionTenant, Long> {

    /**
     * A derived delete loads each matching row and then removes it, so a call that matches nothing
     * does nothing.
     */
    @Modifying
    @Transactional
    void deleteBySysSidAndActionSidIn(long sysSid, List<Long> actionSids);

    @Modifying
    @Transactional
    void deleteBySysSid(long sysSid);

    /**
     * Returns null when no link exists, and throws if more than one matches.
     */
    ActionTenant findByActionSidAndTenantSid(long actionSid, long tenantSid);

}
