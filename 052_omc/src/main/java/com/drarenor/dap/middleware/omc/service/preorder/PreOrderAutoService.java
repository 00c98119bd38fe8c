package com.drarenor.dap.middleware.omc.service.preorder;

import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;

import java.time.LocalDateTime;

/**
 * Automatic pre-orders, started from a goods authorization, an order or a pre-order; the accessory
 * variants take a goods authorization or a pre-order.
 */
public interface PreOrderAutoService {

    void autoPreOrder(GoodsAuthDO sourceGoodsAuth);

    void autoPreOrderAccessory(GoodsAuthDO sourceGoodsAuth);

    void autoPreOrderAccessory(PreOrderVO preOrderVO);

    void autoPreOrder(OrderVO orderVO);

    void autoPreOrder(PreOrderVO preOrderVO);

    void autoPreOrderProcess(LocalDateTime localDateTime, PreOrderVO preOrderVO);

    String toString();
}
