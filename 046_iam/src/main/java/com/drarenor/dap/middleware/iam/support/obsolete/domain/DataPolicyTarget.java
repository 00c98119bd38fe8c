/*
 * Mutable bean with a no-argument constructor for binding and an all-fields constructor for direct
 * creation. Neither the constructors nor the setters check anything, so effect and include are
 * stored as given, including null.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.domain;

/**
 * 新增用户时的 dataPolicies 参数值
 */
public class DataPolicyTarget {

    private long sid;
    private boolean checked;
    private String effect;
    private String include;

    public DataPolicyTarget() {
    }

    /**
     * Takes the fields in declaration order: sid, checked, effect, include.
     */
    public DataPolicyTarget(long sid, boolean checked, String effect, String include) {
        this.sid = sid;
        this.checked = checked;
        this.effect = effect;
        this.include = include;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }
}
