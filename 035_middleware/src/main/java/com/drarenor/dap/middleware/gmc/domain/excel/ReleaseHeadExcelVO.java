package com.drarenor.dap.middleware.gmc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;
import org.springframework.util.ObjectUtils;

/**
 * First sheet of a release note workbook: the version head, with a column for errors.
 */
@Data
public class ReleaseHeadExcelVO {
    @ExcelProperty(value = "商品ID", index = 0)
    private String appId;
    @ExcelProperty(value = "版本号", index = 1)
    private String version;
    @ExcelProperty(value = "标题", index = 2)
    private String title;
    @ExcelProperty(value = "发布日期", index = 3)
    private String releaseDate;
    /**
     * Column 4 carries the errors added through appendError.
     */
    @ExcelProperty(value = "备注", index = 4)
    private String error;

    /**
     * A null or empty error becomes the label itself. Otherwise labels join with ';', for example
     * "a" and then "a;b".
     */
    public void appendError(String label) {
        error = ObjectUtils.isEmpty(error) ? label : error + ";" + label;
    }
}
