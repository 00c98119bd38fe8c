/*
 * Mutable holder for one log record, the element type of the logs list in EspEaiLogsResponse. It
 * has no logic: each field is reached only through its getter and setter. With no JSON
 * annotations, any binding goes by the bean property names, such as reqId, requestApVersion and
 * ts. The boxed numeric types let an absent value stay null instead of becoming zero.
 */
package com.drarenor.dap.middleware.lmc.domain.remote.esp;

public class EspEaiLogsLogs {

    /**
     * Every field starts null, and nothing in this class checks that any field is set, so readers
     * must handle null for each one.
     */
    private String reqId;

    private String stateCode;

    private String requestAp;

    private String requestApVersion;

    private String requestApIp;

    private String requestApId;

    private String requestApUid;

    private String requestApUser;

    /**
     * Kept as the text received; unlike platformTime, standardTime and ts, it is never parsed to a
     * number here.
     */
    private String requestTimestamp;

    private String serviceAp;

    private String serviceName;

    private String serviceDescription;

    private String serviceVersion;

    /**
     * Stored as text; this class does no numeric check or conversion on it.
     */
    private String messageSize;

    /**
     * Long rather than long, so a missing value is null, and a caller that unboxes it to long gets
     * a NullPointerException.
     */
    private Long platformTime;

    private Long standardTime;

    private String dataKey;

    private String operation;

    private String unionApIp;

    /**
     * Integer, so an unset priority is null rather than 0, and comparisons must allow for that.
     */
    private Integer logDisplayPriority;

    private String msgFormat;

    private String reqUnionIp;

    private String tenantId;
    /**
     * ts is a separate Long from platformTime and standardTime, and this class relates none of
     * them to the others.
     */
    private Long ts;
    private String appId;

    /**
     * As a byte[] property, Jackson reads and writes it as a Base64 string in JSON.
     */
    private byte[] compressedMessage;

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
     * Returns the stored array itself, so any change a caller makes to it changes this record.
     */
    public byte[] getCompressedMessage() {
        return compressedMessage;
    }

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array show
     * through the getter.
     */
    public void setCompressedMessage(byte[] compressedMessage) {
        this.compressedMessage = compressedMessage;
    }
}
