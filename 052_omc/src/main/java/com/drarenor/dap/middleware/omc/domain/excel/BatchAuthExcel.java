/*
 * Maps one input row of a batch activation sheet, reading its first column (index 0) as the author
 * code.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * 批量激活excel
 */
public class BatchAuthExcel {

    @ExcelProperty(value = "授权码", index = 0)
    private String authorCode;

    public String getAuthorCode() {
        return authorCode;
    }

    public void setAuthorCode(String authorCode) {
        this.authorCode = authorCode;
    }

}
