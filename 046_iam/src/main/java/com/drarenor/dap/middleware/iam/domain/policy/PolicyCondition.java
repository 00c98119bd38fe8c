/*
 * A condition attached to a policy action, exchanged as JSON. Jackson writes the two flags as
 * isInherit and isDefault. It skips typeParam and actionSid in both directions, so JSON input
 * never sets those two.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略条件
 */
public class PolicyCondition {
    /**
     * sid
     */
    private long sid;

    /**
     * 动作key
     */
    private String key;

    /**
     * 名称
     */
    private String name;

    /**
     * 动作类型
     */
    private String type;

    /**
     * 下拉列表内容
     */
    private List<String> typeParameter = new ArrayList<>();

    /**
     * 是否继承父级策略
     */
    @JsonProperty("isInherit")
    private boolean inherit;

    /**
     * 值
     */
    private String value;

    /**
     * 是否默认选中
     */
    @JsonProperty("isDefault")
    private boolean defaults;

    @JsonIgnore
    private String typeParam;

    /**
     * A primitive field, so it reads 0 until set; it is hidden from JSON like typeParam.
     */
    @JsonIgnore
    private long actionSid;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTypeParameter() {
        return typeParameter;
    }

    public void setTypeParameter(List<String> typeParameter) {
        this.typeParameter = typeParameter;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefaults() {
        return defaults;
    }

    public void setDefaults(boolean defaults) {
        this.defaults = defaults;
    }

    public String getTypeParam() {
        return typeParam;
    }

    public void setTypeParam(String typeParam) {
        this.typeParam = typeParam;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    @Override
    public String toString() {
        // Renders as key=value: key "k" and value "v" give "k=v", and a null on either side prints
        // as "null".
        return this.key + "=" + this.value;
    }
}
