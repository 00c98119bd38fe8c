/*
 * Serializable input holding the filter values for an aggregation query over log entries, set and
 * read only through plain getters and setters with no validation.
 * EspLogAggregationConditionDTO.convertRequestToDTO copies each of its fields into the DTO field
 * of the same name. Unlike that DTO it has no requestId field, so a request ID cannot be passed in
 * through this type.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;

public class EspLogAggregationConditionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // 请求平台API标识
    private String requestAp;
    // 请求平台IP
    private String requestApIp;
    // 请求平台ID
    private String requestApId;
    // 响应平台API标识
    private String serviceAp;
    // 响应平台IP
    private String serviceApIp;
    // 响应平台ID
    private String serviceApId;
    // 请求平台UID
    private String requestApUid;
    // 响应平台UID
    private String serviceApUid;

    private String serviceDescription;

    private String serviceName;

    private String stateCode;

    /**
     * startTime and endTime are free text with no pattern constraint, unlike the fourteen-digit
     * requestTimestamp of CreateEspLogRequest, so any format or null reaches the DTO unchanged.
     */
    private String startTime;

    private String endTime;

    private String dataKey;

    private String tenantId;

    private String state;

    /**
     * Last of the seventeen fields copied by convertRequestToDTO; a field added to this class is
     * ignored by that method until a matching copy line is added there.
     */
    private String pinpointId;

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPinpointId() {
        return pinpointId;
    }

    public void setPinpointId(String pinpointId) {
        this.pinpointId = pinpointId;
    }

    public String getRequestAp() {
        return requestAp;
    }

    public void setRequestAp(String requestAp) {
        this.requestAp = requestAp;
    }

    public String getRequestApId() {
        return requestApId;
    }

    public void setRequestApId(String requestApId) {
        this.requestApId = requestApId;
    }

    public String getRequestApIp() {
        return requestApIp;
    }

    public void setRequestApIp(String requestApIp) {
        this.requestApIp = requestApIp;
    }

    public String getRequestApUid() {
        return requestApUid;
    }

    public void setRequestApUid(String requestApUid) {
        this.requestApUid = requestApUid;
    }

    public String getServiceAp() {
        return serviceAp;
    }

    public void setServiceAp(String serviceAp) {
        this.serviceAp = serviceAp;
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

    public String getServiceApUid() {
        return serviceApUid;
    }

    public void setServiceApUid(String serviceApUid) {
        this.serviceApUid = serviceApUid;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

}
