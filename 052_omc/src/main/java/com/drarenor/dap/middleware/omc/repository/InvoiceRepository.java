package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface InvoiceRepository extends BaseEntityRepository<Invoice, Long> {

    /**
     * Returns the order's newest invoice by highest sid, or null.
     */
    Invoice findFirstByOrderSidOrderBySidDesc(Long orderSid);
}
