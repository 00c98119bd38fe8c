/*
 * Describes one row of the error sheet written after a batch activation, with the author code in
 * column 0 and a remark in column 1.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * 批量激活失败信息excel
 */
public class BatchAuthErrorExcel {

    @ExcelProperty(value = "授权码", index = 0)
    private String authorCode;

    @ExcelProperty(value = "备注", index = 1)
    private String remark;

    public BatchAuthErrorExcel() {
    }

    /**
     * Copies only the code from the input row, so the remark stays null until it is set.
     */
    public BatchAuthErrorExcel(BatchAuthExcel data) {
        this.authorCode = data.getAuthorCode();
    }

    public String getAuthorCode() {
        return authorCode;
    }

    public void setAuthorCode(String authorCode) {
        this.authorCode = authorCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
