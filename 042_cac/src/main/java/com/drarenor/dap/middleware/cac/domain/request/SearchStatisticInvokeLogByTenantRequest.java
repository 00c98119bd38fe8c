/*
 * Wraps a single required product code for a statistics lookup. valid() rejects a blank code, and
 * the conversion copies the code by name into a new SearchStatisticInvokeLogCondition, leaving
 * every other condition field at its default.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import com.drarenor.dap.middleware.cac.domain.SearchStatisticInvokeLogCondition;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.BeanUtils;

public class SearchStatisticInvokeLogByTenantRequest {

    private String productCode;

    public void valid() {
        AssertUtils.paramHasText(this.productCode, "productCode");
    }

    public SearchStatisticInvokeLogCondition toSearchStatisticInvokeLogCondition() {
        SearchStatisticInvokeLogCondition condition = new SearchStatisticInvokeLogCondition();
        BeanUtils.copyProperties(this, condition);
        return condition;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
