/*
 * Turns one InvokeLogVO into a six-column Excel row of display strings. User, tenant and app each
 * become "name(ID)", the status becomes 成功 or 失败, the request info is copied as given, and the
 * call time is formatted as "yyyy-MM-dd HH:mm:ss". It keeps no raw fields, so the constructor
 * reads every value directly from the VO.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class InvokeLogExcel {

    @ExcelProperty(value = "调用用户 (ID)", index = 0)
    @ColumnWidth(50)
    private String userInfo;

    @ExcelProperty(value = "调用租户 (ID)", index = 1)
    @ColumnWidth(50)
    private String tenantInfo;

    @ExcelProperty(value = "调用应用 (ID)", index = 2)
    @ColumnWidth(50)
    private String appInfo;

    /**
     * Stores the translated status text, not the raw status.
     */
    @ExcelProperty(value = "状态", index = 3)
    @ColumnWidth(20)
    private String requestStatus;

    @ExcelProperty(value = "请求信息", index = 4)
    @ColumnWidth(50)
    private String requestInfo;

    /**
     * Stays null when the VO has no call time.
     */
    @ExcelProperty(value = "调用时间", index = 5)
    @ColumnWidth(20)
    private String invokeTime;

    /**
     * Column order comes from the index values, not from the order of these assignments.
     */
    public InvokeLogExcel(InvokeLogVO invokeLogVO) {

        this.userInfo = StrUtil.format("{}({})", invokeLogVO.getUserName(), invokeLogVO.getUserId());
        this.tenantInfo = StrUtil.format("{}({})", invokeLogVO.getTenantName(), invokeLogVO.getTenantId());
        this.appInfo = StrUtil.format("{}({})", invokeLogVO.getAppName(), invokeLogVO.getAppId());
        // Case-insensitive match on "success": "Success" gives 成功, while null or any other value
        // gives 失败.
        this.requestStatus = "success".equalsIgnoreCase(invokeLogVO.getRequestStatus()) ? "成功" : "失败";
        this.requestInfo = invokeLogVO.getRequestInfo();
        // Formats the time only when one is present, so a missing time leaves the cell empty.
        if (Objects.nonNull(invokeLogVO.getInvokeTime())) {
            this.invokeTime = invokeLogVO.getInvokeTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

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

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public String getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(String invokeTime) {
        this.invokeTime = invokeTime;
    }
}
