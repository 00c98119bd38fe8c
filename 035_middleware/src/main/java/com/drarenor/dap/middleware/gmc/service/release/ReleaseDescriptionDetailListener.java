/*
 * Receives ReleaseDetailExcelVO rows from an EasyExcel read: invoke is called once per parsed row,
 * then doAfterAllAnalysed once at the end; neither callback stores or returns anything.
 */
package com.drarenor.dap.middleware.gmc.service.release;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseDetailExcelVO;

public class ReleaseDescriptionDetailListener extends AnalysisEventListener<ReleaseDetailExcelVO> {


    @Override
    public void invoke(ReleaseDetailExcelVO data, AnalysisContext context) {

    }

    /**
     * 全部解析完成后被调用
     *
     * @param context
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {

    }
}
