/*
 * Carries the product, product tenant, month and type filters for exporting per-product invoke
 * statistics, and copies them by name into a SearchStatisticInvokeLogCondition. Nothing is parsed
 * or checked, so any field may be null.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import com.drarenor.dap.middleware.cac.domain.SearchStatisticInvokeLogCondition;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;

import org.springframework.beans.BeanUtils;

public class ExportStatisticInvokeLogByProductRequest {

    private String productInfo;

    private String productTenantInfo;

    private String month;

    /**
     * Defaults to the API category name when the caller gives no type.
     */
    private String type = GoodsCategoryEnum.API.name();

    /**
     * Performs no checks, so calling it never rejects a request.
     */
    public void valid() {
    }

    public SearchStatisticInvokeLogCondition toSearchStatisticInvokeLogCondition() {
        SearchStatisticInvokeLogCondition condition = new SearchStatisticInvokeLogCondition();
        // Only properties whose names and types match on the condition are copied; any others are
        // silently left unset.
        BeanUtils.copyProperties(this, condition);
        return condition;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getProductTenantInfo() {
        return productTenantInfo;
    }

    public void setProductTenantInfo(String productTenantInfo) {
        this.productTenantInfo = productTenantInfo;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
