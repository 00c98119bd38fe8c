package com.drarenor.dap.middleware.iam.domain.creator;

import lombok.Data;

/**
 * Paging request; pageNum and pageSize are primitives, so an absent value reads 0.
 */
@Data
public class TransferCreatorApplicationPageVO {
    private String orderBy;
    private int pageNum;
    private int pageSize;
}
