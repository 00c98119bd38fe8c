/*
 * Contract for the transfer-creator application workflow: submitting an application, listing
 * applications page by page, rejecting one and carrying out the ownership change.
 */
package com.drarenor.dap.middleware.iam.service.creator;

import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationPageVO;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationRspVO;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationVO;
import com.github.pagehelper.PageSerializable;

public interface TransferCreatorService {

    void create(TransferCreatorApplicationVO body);

    /**
     * Returns one page of applications that match the filter in the request body.
     */
    PageSerializable<TransferCreatorApplicationRspVO> findPage(TransferCreatorApplicationPageVO body);

    void reject(TransferCreatorApplicationVO body);

    void change(TransferCreatorApplicationVO body);
}
