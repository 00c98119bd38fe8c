package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One row of the ESP log page.
 */
@Data
public class PageEspLogVO {

    private String platformTime;
    private String reqId;
    private String stateCode;
    /**
     * One state code label per language: zh-CN, zh-TW and en.
     */
    private String stateCodeValueZhCn;
    private String stateCodeValueZhTw;
    private String stateCodeValueEn;
    private String state;
    private String request;
    private String requestApUser;
    private String serviceAp;
    private String serviceName;
    private String serviceDescription;
    /**
     * BigDecimal here, while EspLogExcelVO holds the size as text.
     */
    private BigDecimal messageSize;
    private String dataKey;
    private String tenantId;
    private Integer logDisplayPriority;
    private String stepNumber;
    private String pinpointId;
    private String pinpointUrl;
}
