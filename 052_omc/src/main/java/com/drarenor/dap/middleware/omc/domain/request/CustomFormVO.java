package com.drarenor.dap.middleware.omc.domain.request;

import java.util.List;

/**
 * A custom form with its content fields. orderSid here is a list, unlike the single Long orderSid
 * on CustomFormContentVO, so one form can carry several orders.
 */
public class CustomFormVO {

    private List<CustomFormContentVO> content;
    private List<Long> orderSid;
    private String id;
    private String name;

    public List<CustomFormContentVO> getContent() {
        return content;
    }

    public void setContent(List<CustomFormContentVO> content) {
        this.content = content;
    }

    public List<Long> getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(List<Long> orderSid) {
        this.orderSid = orderSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
