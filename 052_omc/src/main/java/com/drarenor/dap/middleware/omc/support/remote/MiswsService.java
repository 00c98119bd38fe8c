package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.remote.CustomerShippingVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;

import java.util.List;

/**
 * MISWS, the customer and item master of the ERP.
 */
public interface MiswsService {

    /**
     * Fails (BusinessException) when an item number is unknown in the area ("T" Taiwan, "C").
     */
    void checkItem(List<String> itemCodes, String area);

    /**
     * The customer of a shipment (company and source bill of the pre-order).
     */
    CustomerShippingVO getCustServiceData(PreOrderDTO preOrder);

    /**
     * The customers (service cases) of a potential customer.
     */
    CustomerShippingVO getCustCase(PreOrderDTO preOrder);
}
