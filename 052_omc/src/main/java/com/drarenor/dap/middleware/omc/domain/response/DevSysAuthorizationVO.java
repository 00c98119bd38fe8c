package com.drarenor.dap.middleware.omc.domain.response;

import java.time.LocalDateTime;

/**
 * devSysSid and devSysId, and strategySid and strategyName, are each set independently. Nothing
 * here keeps a pair consistent with each other, and any field may be null.
 */
public class DevSysAuthorizationVO {

    private Long sid;
    private String code;
    private Long devSysSid;
    private String devSysId;
    private String tenantId;
    private String tenantName;
    private String contacts;
    /**
     * Boxed, so it may be null. Comparing it to an int unboxes it and throws on null, and ==
     * between two Integers compares references.
     */
    private Integer status;
    private Long strategySid;
    private String strategyName;
    /**
     * beginDate and stopDate have no zone and no order check; a stopDate before beginDate passes
     * through unchanged.
     */
    private LocalDateTime beginDate;
    private LocalDateTime stopDate;
    private String remark;
    private LocalDateTime createDate;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getDevSysSid() {
        return devSysSid;
    }

    public void setDevSysSid(Long devSysSid) {
        this.devSysSid = devSysSid;
    }

    public String getDevSysId() {
        return devSysId;
    }

    public void setDevSysId(String devSysId) {
        this.devSysId = devSysId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getStopDate() {
        return stopDate;
    }

    public void setStopDate(LocalDateTime stopDate) {
        this.stopDate = stopDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }
}
