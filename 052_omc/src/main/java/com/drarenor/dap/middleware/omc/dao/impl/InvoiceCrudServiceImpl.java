package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.InvoiceCrudService;
import com.drarenor.dap.middleware.omc.domain.request.InvoiceVO;
import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.repository.InvoiceRepository;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for invoices. It also reads orders so that a whole cart's orders can share one
 * invoice.
 */
@Service
public class InvoiceCrudServiceImpl extends BaseEntityManagerService<Invoice> implements InvoiceCrudService {

    @Autowired
    private InvoiceRepository invoiceRepository;

    @Autowired
    private OrderRepository orderRepository;

    @Override
    protected InvoiceRepository getRepository() {
        return invoiceRepository;
    }

    /**
     * Several rows may exist per order. The one with the highest sid counts as that order's
     * invoice.
     */
    @Override
    public Invoice findByOrderSid(Long orderSid) {
        return invoiceRepository.findFirstByOrderSidOrderBySidDesc(orderSid);
    }

    @Override
    public void saveOrderInvoice(InvoiceVO vo, Order order) {
        Invoice invoice = vo.doForward();
        invoice.setOrderSid(order.getSid());
        Invoice existing = findByOrderSid(order.getSid());
        if (existing == null) {
            invoice.setSid(0L);
            create(invoice);
        } else {
            invoice.setSid(existing.getSid());
            update(invoice);
        }
    }

    @Override
    public void saveShoppingInvoice(String cartCode, InvoiceVO vo) {
        // Every order with this cart code gets the same invoice data. A cart with no orders writes
        // nothing.
        for (Order order : orderRepository.findByCartCode(cartCode)) {
            saveOrderInvoice(vo, order);
        }
    }
}
