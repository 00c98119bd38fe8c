package com.drarenor.dap.middleware.iam.domain.loginhistory;

import lombok.Data;

@Data
public class LoginHistoryVO {
    private String orderBy;
    private int pageNum;
    private int pageSize;
}
