package com.drarenor.dap.middleware.gmc.service.recommendactivity;

import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityResultVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivitySearchParamVO;
import com.github.pagehelper.PageSerializable;

public interface RecommendActivityQueryService {

    /**
     * orderBy reaches the mapper as given; the list variant passes null for no ordering.
     */
    PageSerializable<RecommendActivityResultVO> getRecommendActivityResultVos(RecommendActivitySearchParamVO search,
                                                                              Integer pageNum, Integer pageSize, String orderBy);

    PageSerializable<RecommendActivityResultVO> getRecommendActivityResultVoList(RecommendActivitySearchParamVO search,
                                                                                 Integer pageNum, Integer pageSize);

    /**
     * Throws BusinessException when no activity has this sid; the result includes the activity's
     * referral users.
     */
    RecommendActivityResultVO getRecommendActivityResultVo(long sid);
}
