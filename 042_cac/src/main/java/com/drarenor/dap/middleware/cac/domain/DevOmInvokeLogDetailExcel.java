/*
 * Row model for a per-tenant invoke statistics sheet, filled from a StatisticInvokeLogVO. The
 * constructor does all the mapping. It joins the tenant name and id as "name(id)" and copies the
 * total, success, fail and today invoke counts. It also turns remaining and total usage into one
 * "remain/total" text cell. No index attribute is set on the columns, so their placement is left
 * to the excel library's defaults.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;

public class DevOmInvokeLogDetailExcel {

    //订阅租户
    @ExcelProperty(value = "订阅租户(ID)")
    private String tenantId;
    @ExcelProperty(value = "调用总次数")
    private Long monthlyTotalCount;
    @ExcelProperty(value = "成功调用次数")
    private Long successCount;
    @ExcelProperty(value = "失败调用次数")
    private Long failCount;
    /**
     * Stored as text rather than a number because it holds two values joined by a slash.
     */
    @ExcelProperty(value = "剩余次数/数量")
    private String remainingCount;
    @ExcelProperty(value = "当日调用次数")
    private Long dailyCount;

    public DevOmInvokeLogDetailExcel(StatisticInvokeLogVO statisticInvokeLogVO) {
        // StrUtil.format fills each {} in order, so tenant name T1 and id t-01 give "T1(t-01)".
        this.tenantId = StrUtil.format("{}({})",statisticInvokeLogVO.getAppTenantName(),statisticInvokeLogVO.getAppTenantId());
        // The "调用总次数" column is filled from the VO's total invoke count.
        this.monthlyTotalCount = statisticInvokeLogVO.getTotalInvokeCount();
        this.successCount = statisticInvokeLogVO.getSuccessInvokeCount();
        this.failCount = statisticInvokeLogVO.getFailInvokeCount();
        // Plain string concatenation: remain 30 and total 100 give "30/100", and a null on either
        // side is written as the text null, for example "null/100".
        this.remainingCount = statisticInvokeLogVO.getRemainUsage() + "/" + statisticInvokeLogVO.getTotalUsage();
        // Today's count is copied as is, so the sheet shows whatever the VO holds, including null.
        this.dailyCount = statisticInvokeLogVO.getTodayInvokeCount();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getMonthlyTotalCount() {
        return monthlyTotalCount;
    }

    public void setMonthlyTotalCount(Long monthlyTotalCount) {
        this.monthlyTotalCount = monthlyTotalCount;
    }

    public Long getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Long successCount) {
        this.successCount = successCount;
    }

    public Long getFailCount() {
        return failCount;
    }

    public void setFailCount(Long failCount) {
        this.failCount = failCount;
    }

    public String getRemainingCount() {
        return remainingCount;
    }

    public void setRemainingCount(String remainingCount) {
        this.remainingCount = remainingCount;
    }

    public Long getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(Long dailyCount) {
        this.dailyCount = dailyCount;
    }
}
