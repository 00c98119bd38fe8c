/*
 * A plain mutable bean that pairs the old sid and code of a system product with the current ones,
 * plus a template code. It is passed to the variant-2 grant and policy methods of
 * BaseExtractService.
 */
package com.drarenor.dap.middleware.iam.support.dump.extract.domain;

/**
 * The accessors do no validation or copying, so every field accepts null.
 */
public class BaseSysModule {
    /**
     * 系统产品sid
     */
    private Long oldSysSid;

    /**
     * 系统产品代码
     */
    private String oldSysId;

    /**
     * Counterpart of oldSysSid; nothing here ties the two values together.
     */
    private Long sysSid;

    /**
     * Counterpart of oldSysId, likewise unchecked against it.
     */
    private String sysId;

    /**
     * 模板代码
     */
    private String strategyCode;

    public Long getOldSysSid() {
        return oldSysSid;
    }

    public void setOldSysSid(Long oldSysSid) {
        this.oldSysSid = oldSysSid;
    }

    public String getOldSysId() {
        return oldSysId;
    }

    public void setOldSysId(String oldSysId) {
        this.oldSysId = oldSysId;
    }

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }
}
