package com.drarenor.dap.middleware.gmc.service.accessory;

import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;
import java.util.List;
public interface AccessoryService {
    /**
     * Replaces every accessory of the input's strategy with the given list.
     */
    void save(AccessoryGoodsSaveVO input);

    List<AccessoryGoodsVO> findList(AccessoryGoodsVO input);
}
