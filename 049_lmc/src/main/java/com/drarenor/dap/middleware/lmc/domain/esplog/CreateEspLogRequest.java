/*
 * Mutable serializable input for creating one log entry, with the same fields and types as
 * CreateEspLogDTO minus request, service, serviceApUid, serviceApId and serviceApIp. Values pass
 * through plain getters and setters without checks. Its only rule is a Bean Validation pattern on
 * requestTimestamp that demands exactly fourteen digits and takes effect only when a validator
 * checks the object.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;

import javax.validation.constraints.Pattern;

public class CreateEspLogRequest implements Serializable {

    private String reqId;
    private String state;
    private String stepNumber;
    private String stateCode;
    private String requestAp;
    private String requestApVersion;
    private String requestApIp;
    private String requestApId;
    private String requestApUid;
    private String requestApUser;
    // yyyyMMddHHmmss
    @Pattern(regexp = "\\d{14}", message = "请求时间格式不正确")
    private String requestTimestamp;
    /**
     * The only serving-side identifier here; the serviceAp UID, ID and IP that CreateEspLogDTO
     * holds have no field in this class.
     */
    private String serviceAp;
    private String serviceName;
    private String serviceDescription;
    private String serviceVersion;
    /**
     * Kept as unchecked text, as in CreateEspLogDTO; no numeric check happens here.
     */
    private String messageSize;
    /**
     * Boxed Long values; null means unset, and unboxing one would throw NullPointerException.
     */
    private Long platformTime;
    private Long standardTime;
    private String dataKey;
    private String operation;
    private String unionApIp;
    /**
     * Boxed Integer, so a request may leave it null.
     */
    private Integer logDisplayPriority;
    private String msgFormat;
    private String reqUnionIp;
    private String tenantId;
    private Long ts;
    private String appId;
    /**
     * Byte array with no size limit or format check; getter and setter pass the same reference, so
     * later changes to the array show through.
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

    /**
     * Returns the stored text as is; it may be null or, if no validator has run, may not match the
     * fourteen-digit pattern.
     */
    public String getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(String requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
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
