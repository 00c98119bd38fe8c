package com.drarenor.dap.middleware.iam.domain.request;

import java.util.List;

import lombok.Data;

/**
 * Sids to delete in one batch; null or empty is not rejected here.
 */
@Data
public class DataPlusOperationUnitBatchDelRequest {
    private List<Long> sids;
}
