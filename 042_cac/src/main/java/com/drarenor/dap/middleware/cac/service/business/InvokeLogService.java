package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.InvokeLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchInvokeLogCondition;
import com.drarenor.dap.middleware.domain.Page;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Reads invoke logs, by logId or by condition.
 */
public interface InvokeLogService {

    /**
     * 按logId查询
     *
     * @param logId logId
     * @return 实体对象
     */
    InvokeLogVO queryByLogId(String logId);

    /**
     * 条件查询
     * @param page 分页
     * @param condition 条件
     * @return   list
     */
    PageSerializable<InvokeLogVO> searchByCondition(Page page, SearchInvokeLogCondition condition);

    /**
     * 条件查询
     * @param condition 条件
     * @return   list
     */
    List<InvokeLogVO> searchByCondition(SearchInvokeLogCondition condition);

}
