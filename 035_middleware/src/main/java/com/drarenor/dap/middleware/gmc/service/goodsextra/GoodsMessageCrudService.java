package com.drarenor.dap.middleware.gmc.service.goodsextra;

import com.drarenor.dap.middleware.gmc.entity.GoodsMessage;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Messages on goods landing pages.
 */
public interface GoodsMessageCrudService extends EntityManagerService<GoodsMessage> {
    /**
     * Removes every message of the goods.
     */
    void deleteByGoodsCode(String goodsCode);

    /**
     * Returns the messages of the goods in sort order.
     */
    List<GoodsMessage> findByGoodsCode(String goodsCode);
}
