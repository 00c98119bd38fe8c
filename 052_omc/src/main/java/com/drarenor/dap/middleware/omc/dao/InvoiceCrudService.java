package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.domain.request.InvoiceVO;
import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Order-level invoice access. The cart method takes only the cart code, not the orders themselves.
 */
public interface InvoiceCrudService extends EntityManagerService<Invoice> {

    /**
     * The latest invoice of the order, or null.
     */
    Invoice findByOrderSid(Long orderSid);

    /**
     * Saves the invoice data of the order, replacing the invoice it already has.
     */
    void saveOrderInvoice(InvoiceVO invoice, Order order);

    /**
     * Saves the invoice data on every order of the cart.
     */
    void saveShoppingInvoice(String cartCode, InvoiceVO invoice);
}
