/*
 * Paged login history queries, both taking the same condition object and paging values, so their
 * SQL can share one shape.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.loginhistory.LoginHistoryVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginHistoryMapper {
    /**
     * pageNum is a long while pageSize is an int, and orderBy reaches the SQL as a plain string.
     */
    List<LoginHistoryVO> findByCondition(@Param("condition") LoginHistoryVO condition,
                                         @Param("pageNum") long pageNum, @Param("pageSize") int pageSize,
                                         @Param("orderBy") String orderBy);

    /**
     * Same parameters as findByCondition, under the same names.
     */
    List<LoginHistoryVO> findByGclid(@Param("condition") LoginHistoryVO condition,
                                         @Param("pageNum") long pageNum, @Param("pageSize") int pageSize,
                                         @Param("orderBy") String orderBy);
}
