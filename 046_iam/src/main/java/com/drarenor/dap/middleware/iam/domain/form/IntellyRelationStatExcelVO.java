/*
 * Spreadsheet row for relation statistics. The four annotated columns are written at fixed indexes
 * 0 to 3, and the raw id and name fields are marked ignored so they are not written. The raw
 * fields are filled first; processFields then builds the two display columns from them, and it
 * must run before the row is written or those columns stay null.
 */
package com.drarenor.dap.middleware.iam.domain.form;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

public class IntellyRelationStatExcelVO {

    @ExcelProperty(value = "加入年月", index = 0)
    private String joinMonth;

    @ExcelProperty(value = "形态组", index = 1)
    private String formGroup;

    @ExcelProperty(value = "形态", index = 2)
    private String form;

    /**
     * Stored as a String, so the sheet receives text, not a numeric cell.
     */
    @ExcelProperty(value = "数量", index = 3)
    private String count;

    /**
     * Input only: used by processFields and left out of the sheet.
     */
    @ExcelIgnore
    private String formGroupId;

    @ExcelIgnore
    private String formGroupName;

    @ExcelIgnore
    private String formId;

    @ExcelIgnore
    private String formName;

    /**
     * Builds each display value as name followed by the id in parentheses; for example, name "A"
     * with id "7" gives "A(7)". Because plain string concatenation is used, a null name or id
     * shows up as the text "null", as in "null(7)". Calling this again after changing the raw
     * fields overwrites the earlier values.
     */
    public void processFields() {
        this.formGroup = formGroupName + "(" + formGroupId + ")";
        this.form = formName + "(" + formId + ")";
    }

    // Getters and Setters

    public String getFormGroupId() {
        return formGroupId;
    }

    public void setFormGroupId(String formGroupId) {
        this.formGroupId = formGroupId;
    }

    public String getFormGroupName() {
        return formGroupName;
    }

    public void setFormGroupName(String formGroupName) {
        this.formGroupName = formGroupName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getJoinMonth() {
        return joinMonth;
    }

    public void setJoinMonth(String joinMonth) {
        this.joinMonth = joinMonth;
    }

    public String getFormGroup() {
        return formGroup;
    }

    public void setFormGroup(String formGroup) {
        this.formGroup = formGroup;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
