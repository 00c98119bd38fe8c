package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * A row of the cloud device import: the export's columns, and why the row was not imported.
 */
public class CloudDeviceExcelVO extends CloudDeviceExcelVO2 {

    /**
     * The only column this class adds to CloudDeviceExcelVO2: why the row was not imported.
     */
    @ExcelProperty("错误信息")
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
