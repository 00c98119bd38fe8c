package com.drarenor.dap.middleware.gmc.service.goodsextra;

import com.drarenor.dap.middleware.gmc.entity.GoodsDmcDirectory;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * DMC directories on goods landing pages.
 */
public interface GoodsDmcDirectoryCrudService extends EntityManagerService<GoodsDmcDirectory> {
    /**
     * Removes every directory of the goods, not just one.
     */
    void deleteByGoodsCode(String goodsCode);

    /**
     * Returns the directories of the goods in sort order.
     */
    List<GoodsDmcDirectory> findByGoodsCode(String goodsCode);
}
