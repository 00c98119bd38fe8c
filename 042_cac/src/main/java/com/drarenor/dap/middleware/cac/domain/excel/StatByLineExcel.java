/*
 * Builds one export row of monthly statistics for a product line from an AuthStatPageResultVO. The
 * constructor does all the work, and EasyExcel writes the six annotated fields in index order 0 to
 * 5.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.domain.remote.AuthStatPageResultVO;

/**
 * @Desc: 导出至excel的 StatByLineExcel
 */
public class StatByLineExcel {

    @ExcelProperty(value = "年月", index = 0)
    private String month;

    @ExcelProperty(value = "商品类别(ID)", index = 1)
    private String line;

    @ExcelProperty(value = "租户数量", index = 2)
    private Integer tenantCount;

    @ExcelProperty(value = "购买U数", index = 3)
    private Integer total;

    @ExcelProperty(value = "授权用户数", index = 4)
    private Integer authTotal;

    @ExcelProperty(value = "注册用户数", index = 5)
    private Integer registerCount;

    public StatByLineExcel(AuthStatPageResultVO obj) {
        this.month = obj.getMonth();
        // Joins name and code as name(code); for example, name Cloud and code P01 give Cloud(P01).
        // This combined text is the only value not copied directly.
        this.line = StrUtil.format("{}({})", obj.getProductName(), obj.getProductCode());
        // The four counts stay Integer with no defaulting, so a null in the VO stays null here
        // rather than becoming 0.
        this.tenantCount = obj.getTenantCount();
        this.total = obj.getTotal();
        this.authTotal = obj.getAuthTotal();
        this.registerCount = obj.getRegisterCount();
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getLine() {
        return line;
    }

    /**
     * Stores the given text as is; the name(code) joining is not redone here.
     */
    public void setLine(String line) {
        this.line = line;
    }

    public Integer getTenantCount() {
        return tenantCount;
    }

    public void setTenantCount(Integer tenantCount) {
        this.tenantCount = tenantCount;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getAuthTotal() {
        return authTotal;
    }

    public void setAuthTotal(Integer authTotal) {
        this.authTotal = authTotal;
    }

    public Integer getRegisterCount() {
        return registerCount;
    }

    public void setRegisterCount(Integer registerCount) {
        this.registerCount = registerCount;
    }
}
