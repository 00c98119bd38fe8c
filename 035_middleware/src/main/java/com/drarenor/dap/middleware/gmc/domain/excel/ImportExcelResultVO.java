package com.drarenor.dap.middleware.gmc.domain.excel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of an Excel import; the error file holds the rejected rows.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImportExcelResultVO {

    /**
     * Counts start at 0, but the all-args constructor and the setters can still make them null.
     */
    private Integer successCount = 0;
    private Integer errorCount = 0;
    private String errorFileUri;
    private String errorFileName;

    /**
     * Leaves the error file uri and name null.
     */
    public ImportExcelResultVO(Integer successCount, Integer errorCount) {
        this.successCount = successCount;
        this.errorCount = errorCount;
    }
}
