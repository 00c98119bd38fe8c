package com.drarenor.dap.middleware.gmc.service.recommenduser;

import com.drarenor.dap.middleware.gmc.domain.recommenduser.BuildExclusiveReferralCodeVO;
import com.drarenor.dap.middleware.gmc.entity.RecommendUser;

public interface CreateExclusiveReferralCodeService {

    /**
     * Returns the matching referrer of the activity when one exists, else a newly saved one.
     */
    RecommendUser createExclusiveReferralCode(BuildExclusiveReferralCodeVO vo);
}
