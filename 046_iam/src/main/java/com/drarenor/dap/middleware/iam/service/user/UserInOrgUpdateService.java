package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchUserInOrgVO;

import java.util.List;

public interface UserInOrgUpdateService {

    /**
     * Mode "all" makes the user's organizations exactly the given ones; "onlyAppend" only adds the missing ones.
     */
    void updateUserInOrgByUser(long tenantSid, long userSid, String updateMode, List<Long> orgSids);

    /**
     * The org sid comes before the user sid here. Both are long, so swapped arguments still
     * compile.
     */
    void disableUserInOrgByOrg(long tenantSid, long orgSid, long userSid);

    void batchAdd(BatchUserInOrgVO vo);

    void batchDel(BatchUserInOrgVO vo);

    /**
     * Moves the given users (all users when none are given) from the old organization to the new one.
     */
    void batchReplaceOrg(BatchReplaceVO vo);
}
