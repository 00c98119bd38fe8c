package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityResultVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivitySearchParamVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface RecommendActivityMapper {

    /**
     * Search fields are reached as params.*, and paging and sort order are passed beside them as
     * separate parameters.
     */
    List<RecommendActivityResultVO> findRecommendActivities(@Param("params") RecommendActivitySearchParamVO params,
                                                            @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                                            @Param("orderBy") String orderBy);
}
