/*
 * Passes each non-empty Excel row to a UserImportProcessor, provided the sheet's name matches
 * sheetValidateName, ignoring case. Rows on other sheets set sheetValidateError to true and are
 * not processed; otherwise the flag stays null. The listener keeps no results of its own.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.domain.excel.ImportUserInfo;

public class UserExcelListener extends AnalysisEventListener<ImportUserInfo> {

    private UserImportProcessor processor;

    private Boolean sheetValidateError;

    private String sheetValidateName;

    public UserExcelListener(UserImportProcessor processor, String sheetValidateName) {
        this.processor = processor;
        this.sheetValidateName = sheetValidateName;
    }

    @Override
    public void invoke(ImportUserInfo user, AnalysisContext analysisContext) {
        if (!sheetValidateName.equalsIgnoreCase(analysisContext.readSheetHolder().getSheetName())) {
            setSheetValidateError(true);
            return;
        }
        // Empty rows are skipped only after the sheet check, so on a wrong sheet they still set
        // the flag.
        if (analysisContext.readRowHolder().getCellMap().size() > 0) {
            processor.process(user);
        }
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
    }

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }

    public void setSheetValidateName(String sheetValidateName) {
        this.sheetValidateName = sheetValidateName;
    }

    public String getSheetValidateName() {
        return sheetValidateName;
    }

}
