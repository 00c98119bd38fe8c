/*
 * Serializable set of filter values for aggregating log entries: identifiers of the requesting and
 * serving platforms, service name and description, state, state code, a start and end time, data
 * key, tenant and pinpoint ID. Instances are built either through setters or by
 * convertRequestToDTO, which copies each field of an EspLogAggregationConditionRequest into the
 * same-named field. requestId has no source in that request type, so after conversion it stays
 * null until setRequestId is called.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;

public class EspLogAggregationConditionDTO implements Serializable {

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
    /**
     * The only field that convertRequestToDTO does not fill; set it directly when it is needed.
     */
    private String requestId;
    // 请求平台UID
    private String requestApUid;
    // 响应平台UID
    private String serviceApUid;

    private String serviceDescription;

    private String serviceName;

    private String stateCode;

    /**
     * Both time bounds are plain strings with no format or order check, so startTime may be later
     * than endTime, or either may be null.
     */
    private String startTime;

    private String endTime;

    private String dataKey;

    private String tenantId;

    private String state;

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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    /**
     * Builds a new DTO by copying seventeen fields one by one from request; a null request yields
     * null rather than an empty DTO, so callers must check the result.
     */
    public static EspLogAggregationConditionDTO convertRequestToDTO(EspLogAggregationConditionRequest request) {
        if (request == null) {
            return null;
        }

        // Starts from a fresh object, so any field not copied below, here requestId, keeps its
        // null default.
        EspLogAggregationConditionDTO espLogAggregationConditionDTO = new EspLogAggregationConditionDTO();
        // Copies are shallow: each String reference is shared with request, and null values are
        // copied as null, so fields unset in the request stay unset.
        espLogAggregationConditionDTO.setRequestAp(request.getRequestAp());
        espLogAggregationConditionDTO.setRequestApIp(request.getRequestApIp());
        espLogAggregationConditionDTO.setRequestApId(request.getRequestApId());
        espLogAggregationConditionDTO.setServiceAp(request.getServiceAp());
        espLogAggregationConditionDTO.setServiceApIp(request.getServiceApIp());
        espLogAggregationConditionDTO.setServiceApId(request.getServiceApId());
        espLogAggregationConditionDTO.setRequestApUid(request.getRequestApUid());
        espLogAggregationConditionDTO.setServiceApUid(request.getServiceApUid());
        espLogAggregationConditionDTO.setServiceDescription(request.getServiceDescription());
        espLogAggregationConditionDTO.setServiceName(request.getServiceName());
        espLogAggregationConditionDTO.setStateCode(request.getStateCode());
        // Time bounds pass through unchanged; no parsing or range check happens during conversion.
        espLogAggregationConditionDTO.setStartTime(request.getStartTime());
        espLogAggregationConditionDTO.setEndTime(request.getEndTime());
        espLogAggregationConditionDTO.setDataKey(request.getDataKey());
        espLogAggregationConditionDTO.setTenantId(request.getTenantId());
        espLogAggregationConditionDTO.setState(request.getState());
        espLogAggregationConditionDTO.setPinpointId(request.getPinpointId());

        return espLogAggregationConditionDTO;
    }
}
