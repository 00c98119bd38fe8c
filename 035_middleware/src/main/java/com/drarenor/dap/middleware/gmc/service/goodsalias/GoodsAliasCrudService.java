package com.drarenor.dap.middleware.gmc.service.goodsalias;

import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Aliases of goods.
 */
public interface GoodsAliasCrudService extends EntityManagerService<GoodsAlias> {
    List<GoodsAlias> findGoodsAliasList(GoodsAliasDTO dto);

    /**
     * Removes every alias of the goods code.
     */
    void deleteByCodesCode(String goodsCode);
}
