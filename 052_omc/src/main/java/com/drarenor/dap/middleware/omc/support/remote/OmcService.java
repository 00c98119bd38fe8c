package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;

import java.util.List;

/**
 * The OMC of another deploy area.
 */
public interface OmcService {

    /**
     * That area's shipments not yet synchronized to headquarters.
     */
    List<PreOrderVO> getSynchronousPurchaseGoods(String area, String omcUri, String userToken);

    /**
     * Marks those shipments synchronized.
     */
    void batchUpdateSynchronousState(String omcUri, String userToken, List<Long> preOrderSids);
}
