package com.drarenor.dap.middleware.iam.domain.datapolicy;

import lombok.Data;

@Data
public class DataTargetVO {
    private long actionSid;
    private String devAppId;
    private long sysSid;
    private String tableName;
    private String tenantId;
    private long tenantSid;
    private long userSid;
}
