package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Query of the authorizations written by one batch.
 */
@Data
public class BatchCodeQueryRequest {
    /**
     * Matched against the batch code stored on each purchase.
     */
    private String batchCode;
}
