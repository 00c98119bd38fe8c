/*
 * Turns one StatisticInvokeLogVO into a five-column row: month, product as name(code), owning
 * developer tenant as name(id), then the total and failure counts. Unlike the per-app row it has
 * no success-count column. statisticDate is copied verbatim, so its string form is exactly what
 * the sheet shows.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

/**
 * Excel 热数据统计 - 技能中心商品
 *
 */
public class StatisticInvokeLogByProductExcel {

    /**
     * Column 0 holds the VO's statisticDate unchanged, with no parsing or formatting here.
     */
    @ExcelProperty(value = "月份", index = 0)
    @ColumnWidth(30)
    private String statisticDate;

    @ExcelProperty(value = "技能中心商品 (ID)", index = 1)
    @ColumnWidth(50)
    private String productInfo;

    @ExcelProperty(value = "归属开发商租户 (ID)", index = 2)
    @ColumnWidth(50)
    private String productTenantInfo;

    @ExcelProperty(value = "当月调用总次数", index = 3)
    @ColumnWidth(30)
    private Long totalInvokeCount;

    @ExcelProperty(value = "调用失败次数", index = 4)
    @ColumnWidth(30)
    private Long failInvokeCount;

    /**
     * Builds both combined cells the same way: StrUtil.format substitutes each {} in order, so
     * product name Maps and code m-7 give Maps(m-7). The VO's success count is not read.
     */
    public StatisticInvokeLogByProductExcel(StatisticInvokeLogVO statisticInvokeLogVO) {
        this.statisticDate = statisticInvokeLogVO.getStatisticDate();
        this.productInfo = StrUtil.format("{}({})", statisticInvokeLogVO.getProductName(), statisticInvokeLogVO.getProductCode());
        this.productTenantInfo = StrUtil.format("{}({})", statisticInvokeLogVO.getProductTenantName(), statisticInvokeLogVO.getProductTenantId());
        this.totalInvokeCount = statisticInvokeLogVO.getTotalInvokeCount();
        this.failInvokeCount = statisticInvokeLogVO.getFailInvokeCount();
    }

    public String getStatisticDate() {
        return statisticDate;
    }

    public void setStatisticDate(String statisticDate) {
        this.statisticDate = statisticDate;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getProductTenantInfo() {
        return productTenantInfo;
    }

    public void setProductTenantInfo(String productTenantInfo) {
        this.productTenantInfo = productTenantInfo;
    }

    public Long getTotalInvokeCount() {
        return totalInvokeCount;
    }

    public void setTotalInvokeCount(Long totalInvokeCount) {
        this.totalInvokeCount = totalInvokeCount;
    }

    public Long getFailInvokeCount() {
        return failInvokeCount;
    }

    public void setFailInvokeCount(Long failInvokeCount) {
        this.failInvokeCount = failInvokeCount;
    }
}
