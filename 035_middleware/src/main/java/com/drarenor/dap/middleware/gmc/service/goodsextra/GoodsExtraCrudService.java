package com.drarenor.dap.middleware.gmc.service.goodsextra;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Extra attributes of goods.
 */
public interface GoodsExtraCrudService extends EntityManagerService<GoodsExtra> {
    /**
     * Creates the extra row for the goods code, or updates it if it exists.
     */
    void save(GoodsVO goodsVO);

    /**
     * Changes only the purpose, and creates the row if it is absent.
     */
    void updateGoodsPurpose(GoodsVO goodsVO);

    GoodsExtra findByGoodsCode(String goodsCode);

    List<GoodsExtra> findByGoodsCodeIn(List<String> goodsCodes);
}
