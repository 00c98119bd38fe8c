/*
 * Defines a five-column export row for organisations through EasyExcel. The row lists the parent
 * organisation first, then the ID, name, form-type name and a remark. All values are plain Strings
 * written at fixed column indexes.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

public class OrgExportExcelVO {

    /**
     * The parent ID sits in column 0, ahead of the row's own ID in column 1. Readers of the
     * exported sheet should see each node next to its parent.
     */
    @ExcelProperty(value = "上层组织", index = 0)
    private String orgParentId;
    @ExcelProperty(value = "ID", index = 1)
    private String id;
    @ExcelProperty(value = "名称", index = 2)
    private String name;
    @ExcelProperty(value = "型态", index = 3)
    private String orgTypeName;
    @ExcelProperty(value = "备注", index = 4)
    private String remark;

    public String getOrgParentId() {
        return orgParentId;
    }

    public void setOrgParentId(String orgParentId) {
        this.orgParentId = orgParentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
