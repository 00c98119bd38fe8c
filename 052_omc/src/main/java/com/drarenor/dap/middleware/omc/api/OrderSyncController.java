/*
 * Lets a sync client pull orders that still need transfer and report back the outcome. The client
 * fetches untossed orders, then PUTs a success or a failure for each one. A success carries the
 * downstream order code and an optional contract code; a failure carries an optional error
 * message. Both go through OrderSyncService.updateOrderTossStatus with a boolean flag. A second
 * pair of endpoints lists orders lacking an invoice code and stores one per order sid, and a last
 * one returns a tenant's authorization record.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantAuthorization;
import com.drarenor.dap.middleware.omc.service.business.OrderSyncService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 未同步订单
 **/
@RestController
public class OrderSyncController {

    @Autowired
    private OrderSyncService orderSyncService;

    /**
     * get untossed order
     *
     * @return 订单
     */
    @GetMapping("/api/sales/order/sync/get/order")
    public ResponseEntity<?> getUnTossedOrder() {
        // Sends the service result as the raw body, whereas the PUT endpoints answer with a
        // StdData wrapper.
        return ResponseEntity.ok(orderSyncService.selectUnTossedOrder());
    }

    /**
     * update orderInfo tossStatus to success
     *
     * @param orderSid            虚拟订单号
     * @param dgwFacOrderCode     订单号
     * @param dgwFacContractCode  合同号
     * @param customerCode        客户代码
     * @return 通用类
     */
    @PutMapping("/api/sales/order/sync/success/{orderId}")
    public ResponseEntity<?> updateOrderTossSuccessStatus(@PathVariable("orderId") String orderSid,
                                                           @RequestParam("code") String dgwFacOrderCode,
                                                           @RequestParam(value = "dgwFacContractCode", required = false) String dgwFacContractCode,
                                                           @RequestParam(value = "customerCode", required = false) String customerCode,
                                                           @RequestParam(value = "language", required = false, defaultValue = "zh-CN") String language) {
        // The orderId path segment is parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException before the status changes; the code parameter becomes the stored
        // order code.
        orderSyncService.updateOrderTossStatus(true, Long.parseLong(orderSid), dgwFacOrderCode, dgwFacContractCode);
        return ResponseEntity.ok(StdData.ok().build());
    }

    /**
     * update orderInfo tossStatus to failed
     *
     * @param orderSid        虚拟订单号
     * @param errorMsg        错误描述
     * @return 通用类
     */
    @PutMapping("/api/sales/order/sync/failed/{orderId}")
    public ResponseEntity<?> updateOrderTossFailedStatus(@PathVariable("orderId") String orderSid,
                                                          @RequestParam(value = "errorMsg", required = false) String errorMsg,
                                                          @RequestParam(value = "language", required = false, defaultValue = "zh-CN") String language) {
        // Same service call as the success path with the flag set to false; the third argument now
        // carries the error message instead of an order code, and the contract code is null.
        orderSyncService.updateOrderTossStatus(false, Long.parseLong(orderSid), errorMsg, null);
        return ResponseEntity.ok(StdData.ok().build());
    }

    /**
     * get orders without invoice code.
     *
     * @return 订单
     */
    @GetMapping("/api/sales/order/sync/get/no/invoice/code/order")
    public ResponseEntity<?> getNoInvoiceCodeOrder() {
        // Gives the list of orders still missing an invoice code, which the client then fills one
        // by one through the PUT below.
        return ResponseEntity.ok(orderSyncService.selectNoInvoiceCodeOrder());
    }

    /**
     * update the invoiceCode field by orderSid.
     *
     * @param orderSid    虚拟订单号
     * @param invoiceCode 发票代码
     * @return 通用类
     */
    @PutMapping("/api/sales/order/sync/invoice/code/{orderSid}")
    public ResponseEntity<?> updateInvoiceCode(@PathVariable("orderSid") String orderSid,
                                                @RequestParam("invoiceCode") String invoiceCode) {
        // The orderSid path segment is parsed as a long in the same way, and the invoice code is
        // passed on exactly as received.
        orderSyncService.updateInvoiceCode(Long.parseLong(orderSid), invoiceCode);
        return ResponseEntity.ok(StdData.ok().build());
    }

    /**
     * getTenantAuthorizations
     */
    @GetMapping("/api/sales/order/sync/get/tenant/authorizations")
    public StdData getTenantAuthorizations(@RequestParam("tenantId") String tenantId) {
        // Returns StdData directly rather than inside a ResponseEntity, so the HTTP status is
        // Spring's default 200 whatever the service found.
        final EscloudTenantAuthorization tenantAuthorization = orderSyncService.getTenantAuthorization(tenantId);
        return StdData.ok(tenantAuthorization);
    }

}
