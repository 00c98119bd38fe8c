/*
 * Builds one export row of monthly statistics for a single goods item within a product line from
 * an AuthStatPageResultVO. It follows StatByLineExcel's layout but inserts a goods column at index
 * 2, which moves the four counts to indexes 3 through 6. The constructor derives every value, and
 * the accessors only hold them.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.domain.remote.AuthStatPageResultVO;

public class StatByProductExcel {
    @ExcelProperty(value = "年月", index = 0)
    private String month;

    @ExcelProperty(value = "商品类别(ID)", index = 1)
    private String line;

    @ExcelProperty(value = "商品名称(ID)", index = 2)
    private String goods;

    @ExcelProperty(value = "租户数量", index = 3)
    private Integer tenantCount;

    @ExcelProperty(value = "购买U数", index = 4)
    private Integer total;

    @ExcelProperty(value = "授权用户数", index = 5)
    private Integer authTotal;

    @ExcelProperty(value = "注册用户数", index = 6)
    private Integer registerCount;

    public StatByProductExcel(AuthStatPageResultVO obj) {
        this.month = obj.getMonth();
        // Both the line and goods columns use the name(code) form; for example, goods name Seat
        // and code G7 give Seat(G7).
        this.line = StrUtil.format("{}({})", obj.getProductName(), obj.getProductCode());
        this.goods = StrUtil.format("{}({})", obj.getGoodsName(), obj.getGoodsCode());
        // Counts are copied as Integer without defaulting, so nulls stay null.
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

    public void setLine(String line) {
        this.line = line;
    }

    public String getGoods() {
        return goods;
    }

    /**
     * Accepts any text; the name(code) form is produced only by the constructor.
     */
    public void setGoods(String goods) {
        this.goods = goods;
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
