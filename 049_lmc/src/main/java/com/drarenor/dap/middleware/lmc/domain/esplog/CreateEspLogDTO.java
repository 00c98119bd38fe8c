/*
 * Mutable serializable carrier for one log entry to be created: identifiers of the requesting and
 * serving sides, timing values, routing data and an optional message body as bytes. Every field
 * starts null and is read and written only through plain getters and setters, with no checks or
 * defaults. It has every field of CreateEspLogRequest, with the same names and types, and adds
 * request, service, serviceApUid, serviceApId and serviceApIp, which that class does not declare.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;

public class CreateEspLogDTO implements Serializable {

    private String reqId;
    private String state;
    private String stepNumber;
    private String stateCode;
    /**
     * CreateEspLogRequest has no field of this name, so a field-by-field copy from it cannot fill
     * this one; it stays null unless set directly.
     */
    private String request;
    private String requestAp;
    private String requestApVersion;
    private String requestApIp;
    private String requestApId;
    private String requestApUid;
    private String requestApUser;
    /**
     * Plain string with no format check here; only CreateEspLogRequest constrains this field to
     * fourteen digits, so a DTO filled directly may carry any text or null.
     */
    private String requestTimestamp;
    /**
     * Like request, this field and the serviceApUid, serviceApId and serviceApIp fields after it
     * have no counterpart in CreateEspLogRequest.
     */
    private String service;
    private String serviceApUid;
    private String serviceApId;
    private String serviceApIp;
    private String serviceAp;
    private String serviceName;
    private String serviceDescription;
    private String serviceVersion;
    /**
     * Size kept as text; EaiLogVO holds the same name as a BigDecimal, so moving a value there
     * needs parsing, which rejects non-numeric text.
     */
    private String messageSize;
    /**
     * Boxed Long, so null means unset; EaiLogVO carries platformTime as a String instead, so the
     * two forms need a conversion between them.
     */
    private Long platformTime;
    private Long standardTime;
    private String dataKey;
    private String operation;
    private String unionApIp;
    /**
     * Boxed Integer; null is allowed, and unboxing a null into an int throws NullPointerException.
     */
    private Integer logDisplayPriority;
    private String msgFormat;
    private String reqUnionIp;
    private String tenantId;
    /**
     * Boxed Long like platformTime and standardTime; null is accepted, and only unboxing a null
     * would fail.
     */
    private Long ts;
    private String appId;
    /**
     * Message body as bytes; nothing in this class compresses or decompresses it, so its encoding
     * is whatever the caller stored.
     */
    private byte[] compressedMessage;
    private String pinpointId;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequestAp() {
        return requestAp;
    }

    public void setRequestAp(String requestAp) {
        this.requestAp = requestAp;
    }

    public String getRequestApVersion() {
        return requestApVersion;
    }

    public void setRequestApVersion(String requestApVersion) {
        this.requestApVersion = requestApVersion;
    }

    public String getRequestApIp() {
        return requestApIp;
    }

    public void setRequestApIp(String requestApIp) {
        this.requestApIp = requestApIp;
    }

    public String getRequestApId() {
        return requestApId;
    }

    public void setRequestApId(String requestApId) {
        this.requestApId = requestApId;
    }

    public String getRequestApUid() {
        return requestApUid;
    }

    public void setRequestApUid(String requestApUid) {
        this.requestApUid = requestApUid;
    }

    public String getRequestApUser() {
        return requestApUser;
    }

    public void setRequestApUser(String requestApUser) {
        this.requestApUser = requestApUser;
    }

    public String getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(String requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceApUid() {
        return serviceApUid;
    }

    public void setServiceApUid(String serviceApUid) {
        this.serviceApUid = serviceApUid;
    }

    public String getServiceApId() {
        return serviceApId;
    }

    public void setServiceApId(String serviceApId) {
        this.serviceApId = serviceApId;
    }

    public String getServiceApIp() {
        return serviceApIp;
    }

    public void setServiceApIp(String serviceApIp) {
        this.serviceApIp = serviceApIp;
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

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(String messageSize) {
        this.messageSize = messageSize;
    }

    public Long getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(Long platformTime) {
        this.platformTime = platformTime;
    }

    public Long getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(Long standardTime) {
        this.standardTime = standardTime;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getUnionApIp() {
        return unionApIp;
    }

    public void setUnionApIp(String unionApIp) {
        this.unionApIp = unionApIp;
    }

    public Integer getLogDisplayPriority() {
        return logDisplayPriority;
    }

    public void setLogDisplayPriority(Integer logDisplayPriority) {
        this.logDisplayPriority = logDisplayPriority;
    }

    public String getMsgFormat() {
        return msgFormat;
    }

    public void setMsgFormat(String msgFormat) {
        this.msgFormat = msgFormat;
    }

    public String getReqUnionIp() {
        return reqUnionIp;
    }

    public void setReqUnionIp(String reqUnionIp) {
        this.reqUnionIp = reqUnionIp;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes what this object
     * holds; the setter likewise keeps the caller's array.
     */
    public byte[] getCompressedMessage() {
        return compressedMessage;
    }

    public void setCompressedMessage(byte[] compressedMessage) {
        this.compressedMessage = compressedMessage;
    }

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }

    public String getPinpointId() {
        return pinpointId;
    }

    public void setPinpointId(String pinpointId) {
        this.pinpointId = pinpointId;
    }
}
