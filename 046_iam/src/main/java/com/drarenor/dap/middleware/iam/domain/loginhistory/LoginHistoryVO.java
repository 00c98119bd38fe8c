package com.drarenor.dap.middleware.iam.domain.loginhistory;

import java.time.LocalDateTime;
import lombok.Data;

@Data
public class LoginHistoryVO {
    private String orderBy;
    /**
     * No default paging; pageNum and pageSize read 0 unless the request sets them.
     */
    private int pageNum;
    private int pageSize;
    private Long sid;
    private String userId;
    private String tenantId;
    private String appId;
    private String gclid;
    private String status;
    private LocalDateTime historyTime;
}
