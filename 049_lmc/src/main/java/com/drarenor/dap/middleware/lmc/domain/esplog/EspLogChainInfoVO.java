/*
 * Holds one entry of a service call chain for log display: identifiers, service name and state,
 * and a state code with descriptions in simplified Chinese, traditional Chinese and English. It
 * also keeps the requesting and serving applications, two flags and a display priority. It is a
 * plain mutable bean with getters and setters only. EspLogIncludeChainInfoVO collects instances
 * into a list.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

public class EspLogChainInfoVO {

    /**
     * Identifiers are plain strings with no format checks, and each is set on its own.
     */
    private String pinpointId;
    private String reqId;
    private String digiDapServiceChainInfo;
    private String serviceName;
    private String state;
    /**
     * Kept as text, not as a date type. Sorting by it compares characters, which matches time
     * order only if every value has the same fixed-width layout.
     */
    private String platformTime;
    private String stateCode;
    /**
     * The three language texts for stateCode are filled separately. Nothing here keeps them
     * consistent with the code or with each other.
     */
    private String stateCodeValueZhCn;
    private String stateCodeValueZhTw;
    private String stateCodeValueEn;
    private String serviceAp;
    /**
     * These Boolean wrappers allow null besides true and false. Unboxing a null flag, for example
     * in an if condition, throws NullPointerException.
     */
    private Boolean decentralizationFlag;
    private Boolean syncFlag;
    private String digiDapServiceChainTargetId;
    private String digiCallbackDapServiceChainInfo;
    private String operation;
    /**
     * An Integer that may be null. EspVisualInspectionInfoVO keeps priorities as a list of the
     * same type.
     */
    private Integer logDisplayPriority;
    private String requestAp;

    public String getPinpointId() {
        return pinpointId;
    }

    public void setPinpointId(String pinpointId) {
        this.pinpointId = pinpointId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getDigiDapServiceChainInfo() {
        return digiDapServiceChainInfo;
    }

    public void setDigiDapServiceChainInfo(String digiDapServiceChainInfo) {
        this.digiDapServiceChainInfo = digiDapServiceChainInfo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(String platformTime) {
        this.platformTime = platformTime;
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

    public String getServiceAp() {
        return serviceAp;
    }

    public void setServiceAp(String serviceAp) {
        this.serviceAp = serviceAp;
    }

    public Boolean getDecentralizationFlag() {
        return decentralizationFlag;
    }

    public void setDecentralizationFlag(Boolean decentralizationFlag) {
        this.decentralizationFlag = decentralizationFlag;
    }

    public Boolean getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getDigiDapServiceChainTargetId() {
        return digiDapServiceChainTargetId;
    }

    public void setDigiDapServiceChainTargetId(String digiDapServiceChainTargetId) {
        this.digiDapServiceChainTargetId = digiDapServiceChainTargetId;
    }

    public String getDigiCallbackDapServiceChainInfo() {
        return digiCallbackDapServiceChainInfo;
    }

    public void setDigiCallbackDapServiceChainInfo(String digiCallbackDapServiceChainInfo) {
        this.digiCallbackDapServiceChainInfo = digiCallbackDapServiceChainInfo;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Integer getLogDisplayPriority() {
        return logDisplayPriority;
    }

    public void setLogDisplayPriority(Integer logDisplayPriority) {
        this.logDisplayPriority = logDisplayPriority;
    }

    public String getRequestAp() {
        return requestAp;
    }

    public void setRequestAp(String requestAp) {
        this.requestAp = requestAp;
    }
}
