/*
 * Row model for exporting resource deduction logs to Excel through the EasyExcel annotations. Each
 * field is one column, placed by its ExcelProperty index from 0 to 13 and sized by ColumnWidth
 * where one is given. A row is normally built by the DecreaseLogVO constructor, which copies and
 * formats the source record in one pass, and the setters can overwrite fields afterwards. Values
 * are stored in display form, so dates, operation types and charge log lists are held as strings.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;

import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 租户资源剪扣日志导出excel
 */
public class TenantResourceDecreaseLogExcel {

    /**
     * 应用名称
     */
    @ExcelProperty(value = "应用名称", index = 0)
    @ColumnWidth(50)
    private String appName;

    /**
     * 应用ID
     */
    @ExcelProperty(value = "应用ID", index = 1)
    @ColumnWidth(50)
    private String appID;

    /**
     * 用户名称
     */
    @ExcelProperty(value = "用户名称", index = 2)
    @ColumnWidth(50)
    private String userName;

    /**
     * 使用用户ID
     */
    @ExcelProperty(value = "用户ID", index = 3)
    @ColumnWidth(50)
    private String userID;

    /**
     * 剪扣类型
     */
    @ExcelProperty(value = "类型", index = 4)
    @ColumnWidth(20)
    private String operationType;

    /**
     * 使用数量
     */
    @ExcelProperty(value = "使用数量", index = 5)
    @ColumnWidth(20)
    private String decreaseCount;

    /**
     * 使用时间
     */
    @ExcelProperty(value = "使用时间", index = 6)
    @ColumnWidth(20)
    private String decreaseTime;

    /**
     * 使用次数-不纳入营收
     */
    @ExcelProperty(value = "不纳入营收数量", index = 7)
    @ColumnWidth(50)
    private Integer freeUsage;

    /**
     * 使用次数-透支
     */
    @ExcelProperty(value = "透支数量", index = 8)
    @ColumnWidth(50)
    private Integer overdraftUsage;
    /**
     * 使用次数-收费sid 使用;分割
     */
    @ExcelProperty(value = "记账sid", index = 9)
    @ColumnWidth(50)
    private String chargeLogs;

    /**
     * 换算单位名称
     */
    @ExcelProperty(value = "换算单位名称", index = 10)
    @ColumnWidth(50)
    private String unitConversionName;

    /**
     * 换算单位ID
     */
    @ExcelProperty(value = "换算单位ID", index = 11)
    @ColumnWidth(50)
    private String unitConversionID;

    /**
     * 换算数量
     */
    @ExcelProperty(value = "换算数量", index = 12)
    @ColumnWidth(50)
    private Integer conversionPoint;


    /**
     * 使用备注说明
     */
    @ExcelProperty(value = "使用说明", index = 13)
    private String remark;

    /**
     * Leaves every column null, so fields are filled only through the setters.
     */
    public TenantResourceDecreaseLogExcel() {
    }

    /**
     * Copies one deduction log record into a row. The record and its charge log collection must
     * both be non-null, because both are dereferenced without checks.
     */
    public TenantResourceDecreaseLogExcel(DecreaseLogVO decreaseLogVO) {
        this.userName = decreaseLogVO.getUserName();
        this.userID = decreaseLogVO.getUserId();
        this.appID = decreaseLogVO.getAppId();
        this.appName = decreaseLogVO.getAppName();
        // A missing time leaves decreaseTime null instead of failing inside format.
        if (Objects.nonNull(decreaseLogVO.getDecreaseTime())) {
            // Uses a 24-hour clock with second precision, so a quarter past two in the afternoon
            // is written with the time part 14:15:00.
            this.decreaseTime = decreaseLogVO.getDecreaseTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        // Stores the readable description for the operation code rather than the code itself, so
        // the cell text depends entirely on the mapping in DecreaseLogOperationTypeEnum.
        this.operationType = DecreaseLogOperationTypeEnum.getDescByCode(decreaseLogVO.getOperationType());
        // Keeps the quantity as the string the record supplies, with no numeric formatting.
        this.decreaseCount = decreaseLogVO.getQuantityUsed();
        this.conversionPoint = decreaseLogVO.getConversionPoint();
        this.unitConversionName = decreaseLogVO.getUnitConversionName();
        this.unitConversionID = decreaseLogVO.getUnitConversionId();
        this.remark = decreaseLogVO.getRemark();
        this.freeUsage = decreaseLogVO.getFreeUsage();
        this.overdraftUsage = decreaseLogVO.getOverdraftUsage();
        // Joins each charge log's toString with semicolons into one cell, so entries 101 and 102
        // give "101;102" and an empty collection gives an empty string.
        this.chargeLogs = decreaseLogVO.getChargeLogs().stream().map(r -> r.toString()).collect(Collectors.joining(";"));
    }


    public String getOperationType() {
        return operationType;
    }

    /**
     * Expects the description text shown in the sheet, not an operation code, because no mapping
     * is applied here.
     */
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getDecreaseCount() {
        return decreaseCount;
    }

    public void setDecreaseCount(String decreaseCount) {
        this.decreaseCount = decreaseCount;
    }

    public String getDecreaseTime() {
        return decreaseTime;
    }

    /**
     * Takes an already formatted string, because this setter applies no date pattern.
     */
    public void setDecreaseTime(String decreaseTime) {
        this.decreaseTime = decreaseTime;
    }

    public Integer getConversionPoint() {
        return conversionPoint;
    }

    public void setConversionPoint(Integer conversionPoint) {
        this.conversionPoint = conversionPoint;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getFreeUsage() {
        return freeUsage;
    }

    public void setFreeUsage(Integer freeUsage) {
        this.freeUsage = freeUsage;
    }

    public Integer getOverdraftUsage() {
        return overdraftUsage;
    }

    public void setOverdraftUsage(Integer overdraftUsage) {
        this.overdraftUsage = overdraftUsage;
    }

    public String getChargeLogs() {
        return chargeLogs;
    }

    /**
     * Expects the semicolon-joined form that the constructor produces, because the column is
     * written exactly as stored.
     */
    public void setChargeLogs(String chargeLogs) {
        this.chargeLogs = chargeLogs;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUnitConversionName() {
        return unitConversionName;
    }

    public void setUnitConversionName(String unitConversionName) {
        this.unitConversionName = unitConversionName;
    }

    public String getUnitConversionID() {
        return unitConversionID;
    }

    public void setUnitConversionID(String unitConversionID) {
        this.unitConversionID = unitConversionID;
    }

}
