package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Invitation and join-application records, searched by tenant sid, user sid, e-mail or phone. The
 * sid arguments are boxed.
 */
public interface InvitedUserHistoryCrudService extends EntityManagerService<InvitedUserHistory> {

    List<InvitedUserHistory> findInvitedUserHistories( Long tenantSid, Long userSid, String userEmail, String userTel);

    List<InvitedUserHistory> findApplyTenantHistories( Long tenantSid, Long userSid, String userEmail, String userTel);

    /**
     * Same arguments as the four-argument form, plus a list of accepted status values.
     */
    List<InvitedUserHistory> findInvitedUserHistories( Long tenantSid, Long userSid, String userEmail, String userTel, List<String> acceptedStatusList);

    void deleteInvitedUserHistoryByUserSid(Long userSid);
}
