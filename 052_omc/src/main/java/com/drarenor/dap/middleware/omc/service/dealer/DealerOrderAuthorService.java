/*
 * Declares the dealer authorization-code service: validate one code and prepare an order request
 * from it, or process a batch of codes read from an uploaded file.
 */
package com.drarenor.dap.middleware.omc.service.dealer;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;

public interface DealerOrderAuthorService {

    //新增经销授权码订单参数校验
    StdData<String> paramCheck(DealerOrderVO DealerOrderVO);

    //批量输入授权码并开通
    ImportExcelResultVO batchDealerAuthor(String fileId);

}
