package com.drarenor.dap.middleware.cac.support.remote;

import com.drarenor.dap.middleware.cac.domain.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsAuthDO;
import com.drarenor.dap.middleware.cac.domain.remote.OrderDetailInfoVO;

import java.util.List;

/**
 * Client of OMC (dap.middleware.omc.uri).
 */
public interface OmcService {

    List<OrderCloudDeviceVO> findDeviceByOrderCode(String orderCode);

    /**
     * Details of several orders in one call.
     */
    List<OrderDetailInfoVO> findOrderDetails(List<String> orderCodes);

    /**
     * Places the app purchases of the given goods authorizations.
     */
    void purchaseApp(List<GoodsAuthDO> goodsAuths);
}
