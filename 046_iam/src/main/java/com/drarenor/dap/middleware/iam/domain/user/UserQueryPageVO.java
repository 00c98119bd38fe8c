package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

@Data
public class UserQueryPageVO {
    private String orderBy;
    /**
     * Primitives: an absent pageNum or pageSize reads as 0, not null.
     */
    private int pageNum;
    private int pageSize;
}
