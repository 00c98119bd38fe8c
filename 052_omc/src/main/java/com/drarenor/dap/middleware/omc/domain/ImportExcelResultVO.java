package com.drarenor.dap.middleware.omc.domain;

/**
 * Counts are boxed and stay null until set, so an unset count is not the same as 0.
 */
public class ImportExcelResultVO {

    private Integer errorCount;
    private Integer successCount;
    private String errorFileName;
    private String errorFileUri;

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    public String getErrorFileName() {
        return errorFileName;
    }

    public void setErrorFileName(String errorFileName) {
        this.errorFileName = errorFileName;
    }

    public String getErrorFileUri() {
        return errorFileUri;
    }

    public void setErrorFileUri(String errorFileUri) {
        this.errorFileUri = errorFileUri;
    }
}
