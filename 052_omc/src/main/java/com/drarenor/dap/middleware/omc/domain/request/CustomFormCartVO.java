/*
 * Groups a list of CustomFormVO entries under a cart order sid and an id string.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import java.util.ArrayList;
import java.util.List;

public class CustomFormCartVO {

    private Long cartOrderSid;
    private String id;
    private List<CustomFormVO> customForm;

    public void CustomFormCartVO() {
        customForm = new ArrayList<>();
    }

    public Long getCartOrderSid() {
        return cartOrderSid;
    }

    public void setCartOrderSid(Long cartOrderSid) {
        this.cartOrderSid = cartOrderSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * May return null when setCustomForm has not been called, because the field has no
     * initializer.
     */
    public List<CustomFormVO> getCustomForm() {
        return customForm;
    }

    public void setCustomForm(List<CustomFormVO> customForm) {
        this.customForm = customForm;
    }
}
