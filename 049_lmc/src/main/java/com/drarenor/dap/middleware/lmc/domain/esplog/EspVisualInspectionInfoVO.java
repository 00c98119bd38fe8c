/*
 * Collects what a visual inspection view of one request shows: the requesting and serving
 * applications, service name, a middleware label, sync and decentralization flags and display
 * priorities. It also holds four timing values, error details, suggested solutions and line
 * entries. It is a plain mutable bean referenced by EspLogDetailsVO, with no logic tying the
 * fields together.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.util.List;

public class EspVisualInspectionInfoVO {

    private String requestAp;
    private String serviceAp;
    private String serviceName;
    private String middleware;
    /**
     * Boolean wrapper flags, like clientFlag below, have three states: null, true and false.
     * Unboxing a null flag in a condition throws NullPointerException.
     */
    private Boolean decentralizationFlag;
    private Boolean syncFlag;
    /**
     * One Integer per priority, the same type as logDisplayPriority in EspLogChainInfoVO. Entries
     * may be null.
     */
    private List<Integer> logDisplayPriorityList;
    /**
     * The four service times are Integer and may be null. Their unit is not fixed by this class.
     */
    private Integer rightServiceTime;
    private Integer leftServiceTime;
    private Integer middlewareServiceTime1;
    private Integer middlewareServiceTime2;
    /**
     * Stays null until it is set.
     */
    private EspErrorInfoVO errorInfo;
    /**
     * Lists are stored and returned by reference, so changes made to them after setting show
     * through the getters.
     */
    private List<EspSolutionInfoVO> solutionInfoList;
    private List<EspVisualInspectionLineInfo> lineInfoList;
    private Boolean clientFlag;

    public String getRequestAp() {
        return requestAp;
    }

    public void setRequestAp(String requestAp) {
        this.requestAp = requestAp;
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

    public String getMiddleware() {
        return middleware;
    }

    public void setMiddleware(String middleware) {
        this.middleware = middleware;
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

    public List<Integer> getLogDisplayPriorityList() {
        return logDisplayPriorityList;
    }

    public void setLogDisplayPriorityList(List<Integer> logDisplayPriorityList) {
        this.logDisplayPriorityList = logDisplayPriorityList;
    }

    public Integer getRightServiceTime() {
        return rightServiceTime;
    }

    public void setRightServiceTime(Integer rightServiceTime) {
        this.rightServiceTime = rightServiceTime;
    }

    public Integer getLeftServiceTime() {
        return leftServiceTime;
    }

    public void setLeftServiceTime(Integer leftServiceTime) {
        this.leftServiceTime = leftServiceTime;
    }

    public Integer getMiddlewareServiceTime1() {
        return middlewareServiceTime1;
    }

    public void setMiddlewareServiceTime1(Integer middlewareServiceTime1) {
        this.middlewareServiceTime1 = middlewareServiceTime1;
    }

    public Integer getMiddlewareServiceTime2() {
        return middlewareServiceTime2;
    }

    public void setMiddlewareServiceTime2(Integer middlewareServiceTime2) {
        this.middlewareServiceTime2 = middlewareServiceTime2;
    }

    public EspErrorInfoVO getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(EspErrorInfoVO errorInfo) {
        this.errorInfo = errorInfo;
    }

    public List<EspSolutionInfoVO> getSolutionInfoList() {
        return solutionInfoList;
    }

    public void setSolutionInfoList(List<EspSolutionInfoVO> solutionInfoList) {
        this.solutionInfoList = solutionInfoList;
    }

    public List<EspVisualInspectionLineInfo> getLineInfoList() {
        return lineInfoList;
    }

    public void setLineInfoList(List<EspVisualInspectionLineInfo> lineInfoList) {
        this.lineInfoList = lineInfoList;
    }

    public Boolean getClientFlag() {
        return clientFlag;
    }

    public void setClientFlag(Boolean clientFlag) {
        this.clientFlag = clientFlag;
    }
}
