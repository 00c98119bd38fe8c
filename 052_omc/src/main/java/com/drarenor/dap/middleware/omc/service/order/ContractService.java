package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

public interface ContractService {

    /**
     * Returns nothing, so callers cannot read the contract result.
     */
    void createContractAsync(OrderVO order, String userToken);

    long createContract(OrderVO order, String userToken);

    /**
     * The cart flow's contract step: cart orders get no contract.
     */
    default void doNothing(OrderVO order, String userToken) {
    }
}
