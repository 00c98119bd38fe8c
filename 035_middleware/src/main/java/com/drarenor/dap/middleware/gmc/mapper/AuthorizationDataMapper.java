/*
 * MyBatis mapper that reads AuthorizationData rows for a search object, in a paged form and in an
 * export form without page arguments.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.SearchAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthorizationDataMapper {

    /**
     * The page number, page size and sort text are bound by name next to the search object, which
     * is bound as params.
     */
    List<AuthorizationData> findAuthorizationData(@Param("params") SearchAuthorizationDataVO params, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    List<AuthorizationData> findAuthorizationDataExport(@Param("params") SearchAuthorizationDataVO params,@Param("orderBy") String orderBy);

}
