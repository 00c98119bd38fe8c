package com.drarenor.dap.middleware.gmc.service.recommenduser;

import com.drarenor.dap.middleware.gmc.entity.RecommendUser;

import java.util.List;

public interface RecommendUserQueryService {

    /**
     * All referral users of the activity with this sid.
     */
    List<RecommendUser> getRecommendUsers(long activitySid);
}
