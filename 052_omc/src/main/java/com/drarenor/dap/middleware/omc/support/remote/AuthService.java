package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;

/**
 * authorization and initGoods are overloaded for an order and a pre-order, initGoods also for a
 * GoodsAuthDO; all but renewNotice answer a ResponseResult.
 */
public interface AuthService {

    ResponseResult addAuthorizationDefault(OrderVO orderVO);

    ResponseResult addAuthorization(OrderVO orderVO);

    ResponseResult authorization(OrderVO orderVO, String userToken);

    ResponseResult authorization(PreOrderVO preOrderVO, String userToken);

    ResponseResult initGoods(OrderVO orderVO, AuthorizationVO oldAuthInfo);

    ResponseResult initGoods(PreOrderVO orderVO, AuthorizationVO oldAuthInfo);

    ResponseResult initGoods(GoodsAuthDO goodsAuthDO, AuthorizationVO oldAuthInfo);

    void renewNotice(OrderVO orderVO);

    ResponseResult authAndNoticeAndPlatform(GoodsAuthDO goodsAuthDO);
}
