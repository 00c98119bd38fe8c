/*
 * Holds filter values: lists of test tenant ids, statuses, tenant ids and shipment scenarios, a
 * modification time window, creation and expiry cut-offs, a source id, plus a tenant id and app id
 * marked @NotEmpty. Every field is null until its setter runs, and nothing here combines or
 * cross-checks the criteria.
 */
package com.drarenor.dap.middleware.omc.domain.report;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * @description: 预订单关联预约码
 */
public class PreOrderRelateCodeVO {
    /**
     * 测试租户ID
     */
    private List<String> testTenantIds;

    /**
     * 最近一次操作时间开始
     */
    private LocalDateTime modifyTimeStart;

    /**
     * 最近一次操作时间结束
     */
    private LocalDateTime modifyTimeEnd;

    /**
     * 状态
     */
    private List<Integer> status;

    /**
     * 租户ID
     */
    private List<String> tenantIds;

    /**
     * 出货场景
     */
    private List<String> shipmentScenarios;

    /**
     * 租户ID
     */
    @NotEmpty
    private String tenantId;

    /**
     * appId
     */
    @NotEmpty
    private String appId;

    /**
     * 创建时间早于
     */
    private LocalDateTime createTimeBefore;

    /**
     * 过期时间晚于
     */
    private LocalDateTime expireTimeAfter;

    /**
     * 源头ID
     */
    private String sourceId;

    /**
     * status is a List<Integer>, so several status codes can be given at once; null and an empty
     * list remain distinct values here.
     */
    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    /**
     * modifyTimeStart and modifyTimeEnd are independent nullable values; no ordering between them
     * is checked, so a start after the end is stored as given.
     */
    public LocalDateTime getModifyTimeStart() {
        return modifyTimeStart;
    }

    public void setModifyTimeStart(LocalDateTime modifyTimeStart) {
        this.modifyTimeStart = modifyTimeStart;
    }

    public LocalDateTime getModifyTimeEnd() {
        return modifyTimeEnd;
    }

    public void setModifyTimeEnd(LocalDateTime modifyTimeEnd) {
        this.modifyTimeEnd = modifyTimeEnd;
    }

    public List<String> getTestTenantIds() {
        return testTenantIds;
    }

    public void setTestTenantIds(List<String> testTenantIds) {
        this.testTenantIds = testTenantIds;
    }

    /**
     * tenantIds is a list separate from the single tenantId; setting one never touches the other.
     */
    public List<String> getTenantIds() {
        return tenantIds;
    }

    public void setTenantIds(List<String> tenantIds) {
        this.tenantIds = tenantIds;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getShipmentScenarios() {
        return shipmentScenarios;
    }

    public void setShipmentScenarios(List<String> shipmentScenarios) {
        this.shipmentScenarios = shipmentScenarios;
    }

    public LocalDateTime getCreateTimeBefore() {
        return createTimeBefore;
    }

    public void setCreateTimeBefore(LocalDateTime createTimeBefore) {
        this.createTimeBefore = createTimeBefore;
    }

    public LocalDateTime getExpireTimeAfter() {
        return expireTimeAfter;
    }

    public void setExpireTimeAfter(LocalDateTime expireTimeAfter) {
        this.expireTimeAfter = expireTimeAfter;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
