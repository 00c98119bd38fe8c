package com.drarenor.dap.middleware.gmc.service.recommendactivity;

import com.drarenor.dap.middleware.gmc.domain.recommendactivity.QueryParemater;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityVO;

public interface RecommendActivityService {

    /**
     * Returns the new sid; a referral code another activity already uses is rejected.
     */
    long addRecommendActivity(RecommendActivityVO vo);

    void modifyRecommendActivity(RecommendActivityVO vo);

    void updateShareAchievement(QueryParemater queryParemater);

    /**
     * The activity's referral users are deleted before the activity.
     */
    void removeRecommendActivity(long sid);
}
