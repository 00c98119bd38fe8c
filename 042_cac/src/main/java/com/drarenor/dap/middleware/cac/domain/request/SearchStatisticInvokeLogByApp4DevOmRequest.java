/*
 * Carries a product code, an app tenant filter and a category type for a statistics lookup.
 * valid() checks that a product code is present, and the conversion copies the fields by name into
 * a SearchStatisticInvokeLogCondition. Call valid() first, because the conversion checks nothing.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import com.drarenor.dap.middleware.cac.domain.SearchStatisticInvokeLogCondition;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.BeanUtils;

public class SearchStatisticInvokeLogByApp4DevOmRequest {

    private String productCode;

    private String appTenantInfo;

    /**
     * Defaults to the API category name, so callers may omit it.
     */
    private String type = GoodsCategoryEnum.API.name();

    /**
     * Only productCode is required; appTenantInfo may be blank or null.
     */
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

    public String getAppTenantInfo() {
        return appTenantInfo;
    }

    public void setAppTenantInfo(String appTenantInfo) {
        this.appTenantInfo = appTenantInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
