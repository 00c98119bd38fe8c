/*
 * Creates and reads order invoices over HTTP, leaving storage to the invoice CRUD service.
 * Creation first loads the order by sid and picks a save path from its shopping flag; the two
 * lookups find an invoice by its own sid or by its order's sid.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.dao.InvoiceCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.request.OrderInvoiceVO;
import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.omc.entity.Order;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InvoiceController {

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private InvoiceCrudService invoiceCrudService;

    /**
     * Runs in one transaction that rolls back on any exception, so writes made by the save call
     * are undone if it throws.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/api/omc/v2/invoice")
    public ResponseEntity<?> createInvoice(@RequestBody OrderInvoiceVO body) {
        Order order = orderCrudService.findBySid(body.getOrderSid());
        if (null == order) {
            throw new BusinessException(I18nError.ERROR_10001,new Object[]{body.getOrderSid()});
        }

        // Shopping 0 saves the invoice against this order, and 1 saves it against the order's cart
        // code. Any other value saves nothing but still returns success.
        if (order.getShopping() == 0) {
            invoiceCrudService.saveOrderInvoice(body.getInvoice(), order);
        }else if (order.getShopping() == 1) {
            invoiceCrudService.saveShoppingInvoice(order.getCartCode(), body.getInvoice());
        }
        return ResponseEntity.ok(StdData.ok().build());
    }


    @GetMapping("/api/omc/v2/invoice/{invoiceSid}")
    public ResponseEntity<?> getInvoiceBySid(@PathVariable("invoiceSid") long invoiceSid){
        Invoice invoice = invoiceCrudService.findBySid(invoiceSid);
        // A missing invoice becomes error 30001 carrying the requested sid.
        if (invoice == null ) {
            throw new BusinessException(I18nError.ERROR_30001,new Object[]{invoiceSid});
        }
        return ResponseEntity.ok(invoice);
    }


    @GetMapping("/api/omc/v2/invoice/order/{orderSid}")
    public ResponseEntity<?> getInvoiceByOrderSid(@PathVariable("orderSid") long orderSid){
        // There is no not-found check here: the lookup result is returned with status 200 as it
        // is.
        Invoice invoice = invoiceCrudService.findByOrderSid(orderSid);
        return ResponseEntity.ok(invoice);
    }
    
    
    
}
