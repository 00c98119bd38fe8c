/*
 * Flattens an AuthorizationData entity into a six-column spreadsheet row for EasyExcel, whose
 * ExcelProperty annotations give each field its header text and column index 0 to 5. The
 * converting constructor copies code, tenant name, tenant id and comment unchanged, formats the
 * begin date with a shared formatter and turns the numeric status into a Chinese label through a
 * static lookup table.
 */
package com.drarenor.dap.middleware.gmc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class AuthorizationDataExcel {
    /**
     * DateTimeFormatter is immutable and thread-safe, so one static instance serves every row.
     */
    private static final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Filled once in the static block and only read afterwards; keys 0 to 3 map to labels for not
     * activated, activated, voided and cancelled.
     */
    private static final Map<Integer, String> statusMap = new HashMap<>();
    static{
        statusMap.put(0, "未开通");
        statusMap.put(1, "已开通");
        statusMap.put(2, "已作废");
        statusMap.put(3, "已注销");
    }

    @ExcelProperty(value = "授权码", index = 0)
    private String code;

    @ExcelProperty(value = "开通租户名称", index = 1)
    private String tenantName;

    @ExcelProperty(value = "租户ID", index = 2)
    private String tenantId;

    @ExcelProperty(value = "开通日", index = 3)
    private String beginDate;

    @ExcelProperty(value = "备注说明", index = 4)
    private String comment;

    @ExcelProperty(value = "使用状态", index = 5)
    private String status;

    public AuthorizationDataExcel(){}

    public AuthorizationDataExcel(AuthorizationData o){
        this.setCode(o.getCode());
        this.setTenantName(o.getTenantName());
        this.setTenantId(o.getTenantId());
        this.setBeginDate(getDateStr(o.getBeginDate()));
        this.setComment(o.getComment());
        // A status with no entry in statusMap leaves the status cell null.
        this.setStatus(statusMap.get(o.getStatus()));
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Yields a 19-character yyyy-MM-dd HH:mm:ss string. A null date makes format throw, and the
     * catch turns that into a null cell instead of failing the export.
     */
    private static String getDateStr(LocalDateTime date){
        try{
            return dtf.format(date);
        }catch (Exception e){
            return null;
        }
    }
}
