/*
 * Wraps one QueryParameterVO under the property name queryParameter; the field starts null until
 * setQueryParameter is called.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class QueryParameterInfoVO {
    private QueryParameterVO queryParameter;

    public QueryParameterVO getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(QueryParameterVO queryParameter) {
        this.queryParameter = queryParameter;
    }
}
