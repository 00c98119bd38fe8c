package com.drarenor.dap.middleware.gmc.service.copy;

import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyRequestVO;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyVO;

/**
 * Copies a goods with its strategies, aliases, texts, platforms and mappings between environments.
 */
public interface GoodsCopyService {

    /**
     * Gathers into one object everything that importGoods writes back.
     */
    GoodsCopyVO exportGoods(GoodsCopyRequestVO request);

    /**
     * Writes an exported copy into this environment, matching records by code.
     */
    void importGoods(GoodsCopyVO copy);
}
