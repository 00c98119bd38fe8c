package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.Data;

/**
 * ESP log page search request.
 */
@Data
public class PageEspLogRequest {

    private Integer pageNum;
    private Integer pageSize;
    private String requestId;
    /**
     * Named requestAp and serviceAp here, where PageQueryEspLogDTO has request and service.
     */
    private String requestAp;
    private String requestApIp;
    private String requestApId;
    private String requestApUid;
    private String serviceAp;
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
     * Sorting is a nested object here, while PageQueryEspLogDTO carries orderField and orderType
     * flat.
     */
    private OrderCondition orderCondition;

    /**
     * Sort field and direction (asc/desc).
     */
    @Data
    public static class OrderCondition {
        private String orderField;
        private String orderType;
    }
}
