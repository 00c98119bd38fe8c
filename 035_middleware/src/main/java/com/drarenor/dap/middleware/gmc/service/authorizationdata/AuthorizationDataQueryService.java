package com.drarenor.dap.middleware.gmc.service.authorizationdata;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.SearchAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;
import com.github.pagehelper.PageSerializable;

public interface AuthorizationDataQueryService {

    /**
     * Returns one page of codes matching the search, sorted by orderBy.
     */
    PageSerializable<AuthorizationData> getAuthorizationDataPage(SearchAuthorizationDataVO search, Integer pageNum, Integer pageSize, String orderBy);
}
