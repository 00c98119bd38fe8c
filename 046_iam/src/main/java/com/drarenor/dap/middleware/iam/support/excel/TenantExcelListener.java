/*
 * Validates tenant rows read from Excel through EasyExcel and sorts each non-empty row into a
 * success list or an error list, which the caller reads after the read; nothing is saved here. As
 * a prototype-scoped Spring bean, each lookup yields a new instance with its own empty lists.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.domain.excel.TenantExcelVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * <b>描述:</b><br>
 * 租户Excel Listener<br>
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TenantExcelListener extends AnalysisEventListener<TenantExcelVO> {

    private List<TenantExcelVO> importSuccessResults = new ArrayList<>();
    private List<TenantExcelVO> errorResults = new ArrayList<>();

    @Override
    public void invoke(TenantExcelVO tenantExcelVO, AnalysisContext analysisContext) {
        // Rows with no cells are ignored and appear in neither list.
        if (analysisContext.readRowHolder().getCellMap().size() > 0) {//防止空行
            String errorMessage = "";
            if (!StringUtils.hasText(tenantExcelVO.getId())) {
                errorMessage = "租户id不能为空";
            }
            if (!StringUtils.hasText(tenantExcelVO.getContacts())) {
                // Messages build up with the id message first and the contacts message second,
                // joined by a semicolon when both are missing. The result is stored in the row's
                // remark.
                errorMessage = StringUtils.hasText(errorMessage) ? String.format("%s;联系人不能为空", errorMessage) : "联系人不能为空";
            }
            if (StringUtils.hasText(errorMessage)) {
                tenantExcelVO.setRemark(errorMessage);
                errorResults.add(tenantExcelVO);
            } else {
                importSuccessResults.add(tenantExcelVO);
            }
        }
    }

    /**
     * AnalysisContext contains useful information while analyzing e.g. row number, current sheet, cell format and so on.
     *
     * @param analysisContext
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

    public List<TenantExcelVO> getImportSuccessResults() {
        return importSuccessResults;
    }

    public List<TenantExcelVO> getErrorResults() {
        return errorResults;
    }
}
