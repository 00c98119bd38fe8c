package com.drarenor.dap.middleware.iam.domain.form;

import com.alibaba.excel.annotation.ExcelProperty;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of BOSS's export of trial applications.
 */
@Data
@NoArgsConstructor
public class IntellyExperienceExcelVO {

    /**
     * Each column has both a header and an index; the index fixes the position, the header the
     * title text.
     */
    @ExcelProperty(value = "申请编号", index = 0)
    private String applyCode;

    @ExcelProperty(value = "商品", index = 1)
    private String goodsName;

    @ExcelProperty(value = "姓名", index = 2)
    private String realName;

    @ExcelProperty(value = "邮箱", index = 3)
    private String email;

    /**
     * status is a boxed number and may be null.
     */
    @ExcelProperty(value = "状态", index = 4)
    private Integer status;

    @ExcelProperty(value = "生效时间", index = 5)
    private LocalDateTime effectiveDate;

    @ExcelProperty(value = "到期时间", index = 6)
    private LocalDateTime expireDate;

    @ExcelProperty(value = "申请说明", index = 7)
    private String applyRemark;

    /**
     * Copies all eight columns from the result, one field per column.
     */
    public IntellyExperienceExcelVO(IntellyExperienceResultVO result) {
        this.applyCode = result.getApplyCode();
        this.goodsName = result.getGoodsName();
        this.realName = result.getRealName();
        this.email = result.getEmail();
        this.status = result.getStatus();
        this.effectiveDate = result.getEffectiveDate();
        this.expireDate = result.getExpireDate();
        this.applyRemark = result.getApplyRemark();
    }
}
