package com.drarenor.dap.middleware.omc.service.business;

import com.drarenor.dap.middleware.omc.domain.EscloudOrder;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantAuthorization;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.entity.Invoice;

import java.util.List;

public interface OrderSyncService {

    List<EscloudOrder> selectUnTossedOrder();

    String checkInvoice(Invoice invoice);

    List<EscloudOrder> selectNoInvoiceCodeOrder();

    /**
     * orderSid is a primitive long throughout this interface, except in sendRemittanceEmail, where
     * it is boxed.
     */
    void updateInvoiceCode(long orderSid, String invoiceCode);

    void updateOrderTossStatus(boolean isSucceed, long orderSid, String dgwFacOrderCode, String dgwFacContractCode);

    /**
     * The two callbacks differ by payload: a DwPayCallback here and a TradeQueryResponse below.
     */
    void dwPayCallback(DwPayCallback payCallback, long orderSid);

    void payCallback(TradeQueryResponse tradeQuery, long orderSid);

    EscloudTenantAuthorization getTenantAuthorization(String tenantId);

    /**
     * hasPaid is primitive, so the caller always states it.
     */
    void sendRemittanceEmail(Long orderSid, boolean hasPaid);
}
