package com.drarenor.dap.middleware.iam.service.invoiceinfo;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;

import java.util.List;

public interface InvoiceReceiversService {

    /**
     * All receivers of the invoice as VOs; empty when it has none.
     */
    List<InvoiceReceiversVO> getInvoiceReceiversVOs(long invoiceSid);

    /**
     * Makes the receiver the only preset receiver of its invoice.
     */
    void setPresetReceiver(long receiverSid, long invoiceSid);
}
