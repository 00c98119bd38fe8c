/*
 * Wraps a list of CustomAttributeVO entries. The list is null until set and is stored by
 * reference, not copied.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.util.List;

public class CustomAttributeByGoodsVO {
    private List<CustomAttributeVO> customAttributes;

    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
    }
}
