/*
 * Turns one StatisticInvokeLogVO into a four-column EasyExcel row: the subscribing tenant as
 * name(id), then the total, success and failure counts.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

/**
 * Excel 热数据统计 - 订阅商品
 */
public class StatisticInvokeLogByAppExcel {

    /**
     * index fixes the column position whatever the field order, and ColumnWidth sets that column's
     * width.
     */
    @ExcelProperty(value = "订阅租户 (ID)", index = 0)
    @ColumnWidth(50)
    private String appTenantInfo;

    @ExcelProperty(value = "当月调用总次数", index = 1)
    @ColumnWidth(30)
    private Long totalInvokeCount;

    @ExcelProperty(value = "成功调用次数", index = 2)
    @ColumnWidth(30)
    private Long successInvokeCount;

    @ExcelProperty(value = "调用失败次数", index = 3)
    @ColumnWidth(30)
    private Long failInvokeCount;

    /**
     * Copies the counts as they are, nulls included. Builds the tenant cell with Hutool
     * StrUtil.format, which fills each {} in turn, so name Acme and id t-1 give Acme(t-1). The VO
     * passed in must not be null.
     */
    public StatisticInvokeLogByAppExcel(StatisticInvokeLogVO statisticInvokeLogVO) {
        this.appTenantInfo = StrUtil.format("{}({})", statisticInvokeLogVO.getAppTenantName(), statisticInvokeLogVO.getAppTenantId());
        this.totalInvokeCount = statisticInvokeLogVO.getTotalInvokeCount();
        this.successInvokeCount = statisticInvokeLogVO.getSuccessInvokeCount();
        this.failInvokeCount = statisticInvokeLogVO.getFailInvokeCount();
    }

    public String getAppTenantInfo() {
        return appTenantInfo;
    }

    public void setAppTenantInfo(String appTenantInfo) {
        this.appTenantInfo = appTenantInfo;
    }

    public Long getTotalInvokeCount() {
        return totalInvokeCount;
    }

    public void setTotalInvokeCount(Long totalInvokeCount) {
        this.totalInvokeCount = totalInvokeCount;
    }

    public Long getSuccessInvokeCount() {
        return successInvokeCount;
    }

    public void setSuccessInvokeCount(Long successInvokeCount) {
        this.successInvokeCount = successInvokeCount;
    }

    public Long getFailInvokeCount() {
        return failInvokeCount;
    }

    public void setFailInvokeCount(Long failInvokeCount) {
        this.failInvokeCount = failInvokeCount;
    }
}
