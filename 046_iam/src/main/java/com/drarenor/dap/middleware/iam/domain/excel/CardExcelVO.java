package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

@Data
public class CardExcelVO {
    /**
     * Columns are bound by index, so reordering fields does not change the sheet layout.
     */
    @ExcelProperty(index = 0)
    private String userId;
    @ExcelProperty(index = 1)
    private String userName;
    @ExcelProperty(index = 2)
    private String cardType;
    @ExcelProperty(index = 3)
    private String cardId;
    @ExcelProperty(index = 4)
    private String errors;
}
