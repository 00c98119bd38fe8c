package com.drarenor.dap.middleware.omc.service.installment;

import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;

import java.util.List;

public interface InstallmentOrderQueryService {

    /**
     * pageNum, pageSize and orderBy reach the mapper unchanged; they may be null.
     */
    List<InstallmentOrderVO> getOrdersByCondition(InstallmentOrderConditionVO condition, Integer pageNum, Integer pageSize, String orderBy);
}
