package com.drarenor.dap.middleware.boss.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 租户应用导出的一行；文字已按请求的语言翻译
 */
@Data
public class TenantApplicationExcel {

    /**
     * Column order comes from index, not from the order of the fields.
     */
    @ExcelProperty(value = "应用ID", index = 0)
    private String id;
    @ExcelProperty(value = "应用名称", index = 1)
    private String name;
    @ExcelProperty(value = "付费方式", index = 2)
    private String paymentType;
    @ExcelProperty(value = "状态", index = 3)
    private String status;
    @ExcelProperty(value = "到期时间", index = 4)
    private String expiredTime;
    @ExcelProperty(value = "剩余用量", index = 5)
    private Integer remainingUsage;
    /**
     * Module names joined by ';'. This is null, and the column is left out of the file, unless
     * modules are asked for.
     */
    @ExcelProperty(value = "模组", index = 6)
    private String modules;
}
