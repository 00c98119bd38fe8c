package com.drarenor.dap.middleware.gmc.service.goodsresource;

import java.util.List;

/**
 * Metered resource goods linked to goods.
 */
public interface GoodsResourceService {

    /**
     * Links exactly these resource goods; the marketing configs of unlinked ones go too.
     */
    void save(String goodsCode, List<String> resourceCodes);

    /**
     * Whether a resource goods to be unlinked is still attached to a strategy of the goods.
     */
    boolean check(String goodsCode, List<String> resourceCodes);
}
