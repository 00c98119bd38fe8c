package com.drarenor.dap.middleware.gmc.service.authorizationdata.impl;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.SearchAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;
import com.drarenor.dap.middleware.gmc.mapper.AuthorizationDataMapper;
import com.drarenor.dap.middleware.gmc.service.authorizationdata.AuthorizationDataQueryService;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-only listing of authorization codes.
 */
@Service
public class AuthorizationDataQueryServiceImpl implements AuthorizationDataQueryService {

    @Autowired
    private AuthorizationDataMapper authorizationDataMapper;

    @Override
    public PageSerializable<AuthorizationData> getAuthorizationDataPage(SearchAuthorizationDataVO search, Integer pageNum,
                                                                        Integer pageSize, String orderBy) {
        // Paging arguments go to the mapper query, and its result is wrapped as it comes back.
        return new PageSerializable<>(authorizationDataMapper.findAuthorizationData(search, pageNum, pageSize, orderBy));
    }
}
