/*
 * Thin persistence service for invitation and tenant-application history records. Queries and
 * deletion pass straight to InvitedUserHistoryRepository, and getRepository hands the same
 * repository to BaseEntityManagerService for its generic entity operations. The filtering meaning
 * of tenant, user, email and phone parameters lives in the repository queries.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.repository.InvitedUserHistoryRepository;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class InvitedUserHistoryCrudServiceImpl extends BaseEntityManagerService<InvitedUserHistory>
        implements InvitedUserHistoryCrudService {

    @Autowired
    private InvitedUserHistoryRepository invitedUserHistoryRepository;

    /**
     * Supplies the repository that the base class uses for its generic operations on
     * InvitedUserHistory.
     */
    @Override
    protected JpaRepository getRepository() {
        return this.invitedUserHistoryRepository;
    }

    @Override
    public List<InvitedUserHistory> findInvitedUserHistories(
            Long tenantSid, Long userSid, String userEmail, String userTel) {
        return invitedUserHistoryRepository.findInvitedUserHistories(
                tenantSid, userSid, userEmail, userTel);
    }

    /**
     * Same filter parameters as the invitation lookup, routed to a separate repository query for
     * tenant applications.
     */
    @Override
    public List<InvitedUserHistory> findApplyTenantHistories(
            Long tenantSid, Long userSid, String userEmail, String userTel) {
        return invitedUserHistoryRepository.findApplyTenantHistories(
                tenantSid, userSid, userEmail, userTel);
    }

    /**
     * Overload that also passes a list of status values to the repository, which narrows the
     * results by acceptance status.
     */
    @Override
    public List<InvitedUserHistory> findInvitedUserHistories(
            Long tenantSid, Long userSid, String userEmail, String userTel, List<String> acceptedStatusList) {
        return invitedUserHistoryRepository.findInvitedUserHistories(
                tenantSid, userSid, userEmail, userTel, acceptedStatusList);
    }

    /**
     * Removes history rows for one user through a repository delete query.
     */
    @Override
    public void deleteInvitedUserHistoryByUserSid(Long userSid) {
        invitedUserHistoryRepository.deleteInvitedUserHistoryByUserSid(userSid);
    }
}
