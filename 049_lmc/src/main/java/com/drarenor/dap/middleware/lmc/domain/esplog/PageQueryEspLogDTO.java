package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.Data;

/**
 * ESP log page search conditions.
 */
@Data
public class PageQueryEspLogDTO {

    private Integer pageNum;
    private Integer pageSize;
    private String requestId;
    /**
     * Called request and service where PageEspLogRequest says requestAp and serviceAp.
     */
    private String request;
    private String requestApIp;
    private String requestApId;
    private String requestApUid;
    private String service;
    private String serviceApIp;
    private String serviceApId;
    private String serviceApUid;
    private String serviceName;
    private String serviceDescription;
    private String stateCode;
    private String state;
    private String startTime;
    private String endTime;
    private String dataKey;
    private String tenantId;
    private String pinpointId;
    /**
     * The sort is flat here, the same pair PageEspLogRequest nests in OrderCondition.
     */
    private String orderField;
    private String orderType;
}
