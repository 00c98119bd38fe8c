/*
 * Serializable view of one log entry, mostly text fields plus a numeric message size and a display
 * priority. It carries the state code together with three localized texts for it, and both a raw
 * and a formatted copy of the request message, each filled on its own through setters. Nothing in
 * the class links these pairs, so whoever sets them must keep them consistent.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.math.BigDecimal;

public class EaiLogVO implements Serializable {

    /**
     * Text here, whereas CreateEspLogDTO and CreateEspLogRequest keep platformTime as a Long, so
     * moving a value between them needs a conversion whose format this class does not fix.
     */
    private String platformTime;

    private String reqId;

    private String stateCode;

    /**
     * First of three texts for stateCode, suffixed with the locale tags zh-CN, zh-TW and en; none
     * of them is derived from stateCode here.
     */
    private String stateCodeValueZhCn;

    private String stateCodeValueZhTw;

    private String stateCodeValueEn;

    private String request;

    private String requestApUser;

    private String serviceAp;

    private String serviceName;

    private String serviceDescription;

    /**
     * BigDecimal, unlike the String messageSize of the create types, so it can hold fractional
     * sizes; null means unset.
     */
    private BigDecimal messageSize;

    private String dataKey;

    private String tenantId;

    private Integer logDisplayPriority;

    /**
     * Raw request message text; formatRequestMessageInfo is a separate field and is not recomputed
     * when this one changes.
     */
    private String requestMessageInfo;

    private String formatRequestMessageInfo;

    public String getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(String platformTime) {
        this.platformTime = platformTime;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCodeValueZhCn() {
        return stateCodeValueZhCn;
    }

    public void setStateCodeValueZhCn(String stateCodeValueZhCn) {
        this.stateCodeValueZhCn = stateCodeValueZhCn;
    }

    public String getStateCodeValueZhTw() {
        return stateCodeValueZhTw;
    }

    public void setStateCodeValueZhTw(String stateCodeValueZhTw) {
        this.stateCodeValueZhTw = stateCodeValueZhTw;
    }

    public String getStateCodeValueEn() {
        return stateCodeValueEn;
    }

    public void setStateCodeValueEn(String stateCodeValueEn) {
        this.stateCodeValueEn = stateCodeValueEn;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequestApUser() {
        return requestApUser;
    }

    public void setRequestApUser(String requestApUser) {
        this.requestApUser = requestApUser;
    }

    public String getServiceAp() {
        return serviceAp;
    }

    public void setServiceAp(String serviceAp) {
        this.serviceAp = serviceAp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public BigDecimal getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(BigDecimal messageSize) {
        this.messageSize = messageSize;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getLogDisplayPriority() {
        return logDisplayPriority;
    }

    public void setLogDisplayPriority(Integer logDisplayPriority) {
        this.logDisplayPriority = logDisplayPriority;
    }

    public String getRequestMessageInfo() {
        return requestMessageInfo;
    }

    public void setRequestMessageInfo(String requestMessageInfo) {
        this.requestMessageInfo = requestMessageInfo;
    }

    public String getFormatRequestMessageInfo() {
        return formatRequestMessageInfo;
    }

    public void setFormatRequestMessageInfo(String formatRequestMessageInfo) {
        this.formatRequestMessageInfo = formatRequestMessageInfo;
    }
}
