package com.drarenor.dap.middle.ram.domain.vo;

import java.time.LocalDateTime;

/**
 * A route; read through a policy it also carries that policy's id and the link (sid, effect, date).
 */
public class RouteVO extends PatternVO {

    /**
     * sid is the route row's key; method and path are inherited from PatternVO, as the cache
     * service reads them from a RouteVO.
     */
    private long sid;
    private String app;
    private String name;
    private String remark;
    private String tableName;
    /**
     * policyId, policyRouteSid, effect and attachDate describe the policy link. policyRouteSid and
     * effect are objects that may be null, so check them before unboxing.
     */
    private String policyId;
    private Long policyRouteSid;
    private Boolean effect;
    private LocalDateTime attachDate;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public Long getPolicyRouteSid() {
        return policyRouteSid;
    }

    public void setPolicyRouteSid(Long policyRouteSid) {
        this.policyRouteSid = policyRouteSid;
    }

    public Boolean getEffect() {
        return effect;
    }

    public void setEffect(Boolean effect) {
        this.effect = effect;
    }

    public LocalDateTime getAttachDate() {
        return attachDate;
    }

    public void setAttachDate(LocalDateTime attachDate) {
        this.attachDate = attachDate;
    }
}
