/*
 * Row model for exporting decrease records to a spreadsheet through the com.alibaba.excel
 * annotations. The index attributes fix four columns in the order tenant, app, time, count,
 * whatever the field order. The constructor flattens a DecreaseLogVO: the tenant and app cells
 * become "name(id)" text through StrUtil.format, the time becomes a formatted string, and the
 * count is copied unchanged. The getters and setters let the writer read the cells and let callers
 * override them afterwards.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * 扣減記錄Excel對象
 */
public class DecreaseLogExcel {
    @ExcelProperty(value = "调用租户 (ID)", index = 0)
    @ColumnWidth(50)
    private String tenantInfo;

    @ExcelProperty(value = "调用应用 (ID)", index = 1)
    @ColumnWidth(50)
    private String appInfo;

    @ExcelProperty(value = "扣减时间", index = 2)
    @ColumnWidth(20)
    private String decreaseTime;

    /**
     * Copied as the boxed Integer, so a null count in the VO stays null in the cell.
     */
    @ExcelProperty(value = "扣减数量", index = 3)
    @ColumnWidth(20)
    private Integer decreaseCount;

    /**
     * 构造函数
     *
     * @param decreaseLogVO 扣減記錄VO
     */
    public DecreaseLogExcel(DecreaseLogVO decreaseLogVO) {
        //設置租戶信息
        this.tenantInfo = StrUtil.format("{}({})",
                decreaseLogVO.getTenantName(),
                decreaseLogVO.getTenantId());

        //設置應用信息
        this.appInfo = StrUtil.format("{}({})",
                decreaseLogVO.getAppName(),
                decreaseLogVO.getAppId());

        //設置扣減時間
        if (Objects.nonNull(decreaseLogVO.getDecreaseTime())) {
            // Runs only when the time is present; a null decrease time leaves this cell null
            // instead of throwing on format.
            this.decreaseTime = decreaseLogVO.getDecreaseTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        //設置扣減數量
        this.decreaseCount = decreaseLogVO.getDecreaseCount();
    }

    /**
     * Holds the already formatted "name(id)" text, for example "T1(t-01)" for tenant name T1 and
     * id t-01.
     */
    public String getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(String tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getDecreaseTime() {
        return decreaseTime;
    }

    public void setDecreaseTime(String decreaseTime) {
        this.decreaseTime = decreaseTime;
    }

    public Integer getDecreaseCount() {
        return decreaseCount;
    }

    public void setDecreaseCount(Integer decreaseCount) {
        this.decreaseCount = decreaseCount;
    }
}
