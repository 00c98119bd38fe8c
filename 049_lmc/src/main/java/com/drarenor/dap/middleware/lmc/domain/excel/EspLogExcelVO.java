package com.drarenor.dap.middleware.lmc.domain.excel;

import lombok.Data;

/**
 * One row of the ESP log export, in the column order of its template.
 */
@Data
public class EspLogExcelVO {

    /**
     * Field order is the export column order, so moving a field moves its column.
     */
    private String platformTime;
    private String reqId;
    private String stateCode;
    private String request;
    private String requestApUser;
    private String serviceAp;
    private String serviceName;
    private String serviceDescription;
    /**
     * Text here, unlike the BigDecimal in PageEspLogVO, so the export writes the value as given.
     */
    private String messageSize;
    private String dataKey;
    private String tenantId;
}
