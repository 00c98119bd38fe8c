package com.drarenor.dap.middleware.gmc.service.authorization;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationVO;
import com.github.pagehelper.PageSerializable;

/**
 * Dealer authorization contracts and their goods.
 */
public interface AuthorizationService {

    /**
     * Each authorization on the page comes with its goods filled.
     */
    PageSerializable<AuthorizationVO> getAuthorizationList(AuthorizationSearchParamVO search, Integer pageNum, Integer pageSize, String orderBy);

    /**
     * Returns null for an unknown sid.
     */
    AuthorizationVO getAuthorizationInfo(long authorizationSid);

    long create(AuthorizationVO authorizationVO);

    void update(AuthorizationVO authorizationVO);

    /**
     * Removes the authorization together with its goods.
     */
    void remove(long authorizationSid);

    /**
     * Sets of the contract not yet given out in authorization codes (abolished codes give theirs
     * back).
     */
    int getAuthorizationRemainingCount(long authorizationSid);
}
