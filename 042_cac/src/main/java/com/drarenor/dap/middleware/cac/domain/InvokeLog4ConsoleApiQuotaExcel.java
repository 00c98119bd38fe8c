/*
 * Flattens one InvokeLogVO into an eleven-column export row for API quota call logs, where every
 * cell is a display string. The constructor does all the work. It merges name and ID pairs as
 * "name(id)", turns the raw status into 成功 or 失败, and writes the call time as "yyyy-MM-dd
 * HH:mm:ss"; the other values are copied unchanged. The ExcelProperty index values fix the column
 * order from 0 to 10 regardless of field order, and ColumnWidth sets each column's width. Getters
 * and setters let the Excel writer read each cell and let callers replace a cell after
 * construction.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * 平台API额度控制的日志
 * 导出excel使用
 */
public class InvokeLog4ConsoleApiQuotaExcel {

    /**
     * Column 0 holds the subscribing tenant as its name followed by its ID in parentheses; for
     * example, name "ops" and ID "t1" give "ops(t1)".
     */
    @ExcelProperty(value = "订阅租户(ID)", index = 0)
    @ColumnWidth(50)
    private String appTenantInfo;

    /**
     * The parentheses hold the product code, so this column pairs the product name with its code
     * rather than with a separate ID value.
     */
    @ExcelProperty(value = "API商品(ID)", index = 1)
    @ColumnWidth(50)
    private String productInfo;

    @ExcelProperty(value = "api_url", index = 2)
    @ColumnWidth(50)
    private String path;

    @ExcelProperty(value = "method", index = 3)
    @ColumnWidth(10)
    private String method;

    @ExcelProperty(value = "api名称", index = 4)
    @ColumnWidth(50)
    private String apiDisplayName;

    @ExcelProperty(value = "调用租户", index = 5)
    @ColumnWidth(50)
    private String tenantInfo;

    @ExcelProperty(value = "调用用户", index = 6)
    @ColumnWidth(50)
    private String userInfo;

    @ExcelProperty(value = "调用应用", index = 7)
    @ColumnWidth(50)
    private String appInfo;

    /**
     * Holds the translated text 成功 or 失败, not the raw status from the VO.
     */
    @ExcelProperty(value = "状态", index = 8)
    @ColumnWidth(20)
    private String requestStatus;

    /**
     * Stays null when the VO has no call time, because the constructor assigns it only inside its
     * null check.
     */
    @ExcelProperty(value = "调用时间", index = 9)
    @ColumnWidth(20)
    private String invokeTime;

    @ExcelProperty(value = "请求信息", index = 10)
    @ColumnWidth(50)
    private String requestInfo;

    /**
     * Reads every value from the VO once; later changes to the VO are not reflected in this row.
     */
    public InvokeLog4ConsoleApiQuotaExcel(InvokeLogVO invokeLogVO) {

        // Each "{}({})" template fills the first placeholder with the name and the second with the
        // ID, so the cell shows the name first and the ID in brackets.
        this.appTenantInfo = StrUtil.format("{}({})", invokeLogVO.getAppTenantName(), invokeLogVO.getAppTenantId());
        this.productInfo = StrUtil.format("{}({})", invokeLogVO.getProductName(), invokeLogVO.getProductCode());
        this.path = invokeLogVO.getPath();
        this.method = invokeLogVO.getMethod();
        this.apiDisplayName = invokeLogVO.getApiDisplayName();
        this.tenantInfo = StrUtil.format("{}({})", invokeLogVO.getTenantName(), invokeLogVO.getTenantId());
        this.userInfo = StrUtil.format("{}({})", invokeLogVO.getUserName(), invokeLogVO.getUserId());
        this.appInfo = StrUtil.format("{}({})", invokeLogVO.getAppName(), invokeLogVO.getAppId());
        // The literal comes first, so a null status gives false instead of throwing. Any value
        // other than "success" in some letter case, including null or empty, becomes 失败; for
        // example, "SUCCESS" gives 成功 and "error" gives 失败.
        this.requestStatus = "success".equalsIgnoreCase(invokeLogVO.getRequestStatus()) ? "成功" : "失败";
        this.requestInfo = invokeLogVO.getRequestInfo();
        // Checking for null first avoids calling format on a missing time. The formatter is built
        // again for each row from the same pattern, so a time of 9:05:03 shows as "09:05:03".
        if (Objects.nonNull(invokeLogVO.getInvokeTime())) {
            this.invokeTime = invokeLogVO.getInvokeTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    public String getAppTenantInfo() {
        return appTenantInfo;
    }

    public void setAppTenantInfo(String appTenantInfo) {
        this.appTenantInfo = appTenantInfo;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getApiDisplayName() {
        return apiDisplayName;
    }

    public void setApiDisplayName(String apiDisplayName) {
        this.apiDisplayName = apiDisplayName;
    }

    public String getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(String tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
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
}
