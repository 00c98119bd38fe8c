package com.drarenor.dap.middleware.cac.service.excel;

import com.drarenor.dap.middleware.cac.domain.SearchParamVO;

import javax.servlet.http.HttpServletResponse;

/**
 * Excel downloads.
 */
public interface ExcelService {

    /**
     * Writes one page of the matching authorizations into the response as an xlsx attachment.
     */
    void exportAuthorizationInfo(SearchParamVO condition, Integer pageNum, Integer pageSize, String orderBy, HttpServletResponse response);
}
