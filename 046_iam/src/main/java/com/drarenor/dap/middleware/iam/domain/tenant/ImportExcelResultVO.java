/*
 * Summarizes an Excel import: how many rows succeeded or failed, where the error workbook is and
 * what it is called, and whether sheet validation failed.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class ImportExcelResultVO {
    
    private Integer successCount; //导入成功数
    private Integer errorCount; //导入失败数
    private String errorFileUri; //错误信息的exel文件
    private String errorFileName; //错误信息的exel文件名称

    /**
     * Boxed flag, null unless set; callers need a null check before treating it as false.
     */
    private Boolean sheetValidateError; //sheet校验错误

    /**
     * Leaves every field null, including both counts.
     */
    public ImportExcelResultVO() {
    }

    /**
     * Sets only the two counts; errorFileUri, errorFileName and sheetValidateError stay null, so a
     * result built this way names no error file even when errorCount is above zero.
     */
    public ImportExcelResultVO(Integer successCount, Integer errorCount) {
        this.successCount = successCount;
        this.errorCount = errorCount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public String getErrorFileUri() {
        return errorFileUri;
    }

    public void setErrorFileUri(String errorFileUri) {
        this.errorFileUri = errorFileUri;
    }

    public String getErrorFileName() {
        return errorFileName;
    }

    public void setErrorFileName(String errorFileName) {
        this.errorFileName = errorFileName;
    }

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }

}
