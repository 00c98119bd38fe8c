/*
 * Receives ReleaseDetailExcelVO rows from an EasyExcel read, with invoke called per parsed row and
 * doAfterAllAnalysed once after the last. As a Spring @Service it is one shared instance, so its
 * sid and appId fields belong to every caller that is given it.
 */
package com.drarenor.dap.middleware.gmc.service.release;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseDetailExcelVO;

import org.springframework.stereotype.Service;

@Service
public class ReleaseDescriptionHeadListener extends AnalysisEventListener<ReleaseDetailExcelVO> {

    private Long sid;
    private String appId;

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
