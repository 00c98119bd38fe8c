package com.drarenor.dap.middleware.omc.service.bnpl;

import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderTerminateVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.dto.DeleteBnplOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;

public interface BnplOrderService {

    String generate(OrderVO order);

    /**
     * terminate and terminateApply take the same body type.
     */
    BnplOrder terminate(BnplOrderTerminateVO body);

    BnplOrder terminateApply(BnplOrderTerminateVO body);

    String generateBillOrder(Long bnplSid);

    void deleteBillOrder(DeleteBnplOrderDTO dto);

    /**
     * terminateImmediately is a boxed Boolean, so null can be passed as well as false.
     */
    void terminationAuthorization(BnplOrder bnplOrder, Boolean terminateImmediately);

    void cancelTerminateApply(BnplOrderTerminateVO body);
}
