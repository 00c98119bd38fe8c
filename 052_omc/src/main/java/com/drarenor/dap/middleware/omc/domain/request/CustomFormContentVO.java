package com.drarenor.dap.middleware.omc.domain.request;

import java.util.List;

/**
 * One field of a custom form: its definition (title, type, default value, mandatory, sort order)
 * and its value for the order in orderSid.
 */
public class CustomFormContentVO {

    /**
     * valueParameterStr and valueParameter hold the parameters as text and as a list. Nothing here
     * keeps the two in step, so setting one leaves the other unchanged.
     */
    private String valueParameterStr;
    private Long orderSid;
    private Long sid;
    private String value;
    private String reason;
    private String title;
    private String id;
    private Integer type;
    private String defaultValue;
    private String valueType;
    private List<Object> valueParameter;
    /**
     * sortNumber may be null, so any sort on it needs a rule for nulls.
     */
    private Long sortNumber;
    private Boolean mandatory;
    private String remark;

    public String getValueParameterStr() {
        return valueParameterStr;
    }

    public void setValueParameterStr(String valueParameterStr) {
        this.valueParameterStr = valueParameterStr;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public List<Object> getValueParameter() {
        return valueParameter;
    }

    public void setValueParameter(List<Object> valueParameter) {
        this.valueParameter = valueParameter;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * Returns a Boolean that may be null, which is not the same as false. Unboxing it directly
     * throws NullPointerException.
     */
    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
