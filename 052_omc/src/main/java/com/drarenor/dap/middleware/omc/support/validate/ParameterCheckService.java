/*
 * Declares the checks for one pre-order on create or edit, and for a batch of automatic-shipment
 * pre-orders.
 */
package com.drarenor.dap.middleware.omc.support.validate;

import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;

import java.util.List;

public interface ParameterCheckService {
    void checkPreOrder(PreOrderDTO preOrderDTO, boolean create);
    void checkAcpPreOrder(List<PreOrderDTO> list);
}
