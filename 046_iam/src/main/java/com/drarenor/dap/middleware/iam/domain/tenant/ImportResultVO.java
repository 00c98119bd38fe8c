package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Outcome of an import: counts and the rejected rows.
 */
@Data
public class ImportResultVO<T> {
    /**
     * successCount is primitive, while errorCount may be null.
     */
    private int successCount;
    private Integer errorCount;
    private T error;
}
