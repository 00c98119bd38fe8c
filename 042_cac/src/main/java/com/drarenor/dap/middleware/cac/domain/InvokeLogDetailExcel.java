/*
 * Builds a six-column Excel row for call-log detail from an InvokeLogVO and keeps the raw user,
 * tenant, app and status values alongside the display cells. The constructor first copies the raw
 * values into ExcelIgnore fields, which the writer skips. It then derives the display cells from
 * those fields instead of from the VO. The index values fix the column order as user, tenant, app,
 * status, request info and call time. The combined cells are computed only once in the
 * constructor, so setting a raw field later does not refresh them.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class InvokeLogDetailExcel {

    /**
     * Combined text for the calling user, built as userName followed by userId in parentheses.
     */
    @ExcelProperty(value = "调用用户（ID）", index = 0)
    @ColumnWidth(50)
    private String userInfo;

    @ExcelProperty(value = "调用租户（ID）", index = 1)
    @ColumnWidth(50)
    private String tenantInfo;

    @ExcelProperty(value = "调用应用（ID）", index = 2)
    @ColumnWidth(50)
    private String appInfo;

    /**
     * The translated status shown in the sheet; the raw value is kept separately in requestStatus.
     */
    @ExcelProperty(value = "状态", index = 3)
    @ColumnWidth(20)
    private String requestStatusDesc;

    @ExcelProperty(value = "请求信息", index = 4)
    @ColumnWidth(50)
    private String requestInfo;

    /**
     * Left null when the VO carries no call time.
     */
    @ExcelProperty(value = "调用时间", index = 5)
    @ColumnWidth(20)
    private String invokeTime;

    /**
     * These raw values are excluded from the sheet by ExcelIgnore; they feed the combined cells
     * built at the end of the constructor.
     */
    @ExcelIgnore
    private String userId;
    @ExcelIgnore
    private String userName;
    @ExcelIgnore
    private String tenantId;
    @ExcelIgnore
    private String tenantName;
    @ExcelIgnore
    private String appId;
    @ExcelIgnore
    private String appName;
    /**
     * The untranslated status as the VO supplied it, used only to derive requestStatusDesc.
     */
    @ExcelIgnore
    private String requestStatus;

    /**
     * Copies the raw values first and derives the display cells last, because the derivation reads
     * this object's fields rather than the VO.
     */
    public InvokeLogDetailExcel(InvokeLogVO invokeLogVO) {
        this.userId = invokeLogVO.getUserId();
        this.userName = invokeLogVO.getUserName();
        this.tenantId = invokeLogVO.getTenantId();
        this.tenantName = invokeLogVO.getTenantName();
        this.appId = invokeLogVO.getAppId();
        this.appName = invokeLogVO.getAppName();
        this.requestStatus = invokeLogVO.getRequestStatus();
        this.requestInfo = invokeLogVO.getRequestInfo();
        // A null call time skips formatting and leaves the cell empty; any other value is written
        // as "yyyy-MM-dd HH:mm:ss".
        if (Objects.nonNull(invokeLogVO.getInvokeTime())) {
            this.invokeTime = invokeLogVO.getInvokeTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        // 为了导出格式设置
        this.appInfo = StrUtil.format("{}({})", this.appName, this.appId);
        // Like the app line above, these read fields assigned earlier in the constructor, so they
        // must stay after those assignments or they would read fields not yet set.
        this.userInfo = StrUtil.format("{}({})", this.userName, this.userId);
        this.tenantInfo = StrUtil.format("{}({})", this.tenantName, this.tenantId);
        // Compares against the stored raw status. Only "success" in any letter case gives 成功;
        // null, empty or any other value gives 失败.
        this.requestStatusDesc = "success".equalsIgnoreCase(this.requestStatus) ? "成功" : "失败";
    }

    /**
     * The raw-field accessors below are not written to the sheet, and changing a raw field through
     * them leaves the combined cells as they were.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(String invokeTime) {
        this.invokeTime = invokeTime;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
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

    public String getRequestStatusDesc() {
        return requestStatusDesc;
    }

    public void setRequestStatusDesc(String requestStatusDesc) {
        this.requestStatusDesc = requestStatusDesc;
    }
}
