/*
 * Holds the service base URI and the application token and secret, checks that all three are set,
 * and builds the four trade endpoint URIs from the base URI. check throws a DwPayException with a
 * localized message from the shared resource manager for the first missing value, testing in the
 * order config, uri, token, secret. Each endpoint getter substitutes the base URI into a fixed
 * path template.
 */
package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.dwpay.DwPayException;
import com.drarenor.dap.middleware.dwpay.common.utils.DwPayUtils;

import java.net.URI;

public class DwPayConfig {
    private String uri;
    private String appToken;
    private String appSecret;

    /** 支付接口 */
    private static final String PAY = "%s/api/dwpay/trade/pay";
    /** 查询接口 */
    private static final String QUERY = "%s/api/dwpay/trade/query";
    /** 关闭接口 */
    private static final String CLOSE = "%s/api/dwpay/trade/close";
    /** MPG状态变更接口 */
    private static final String MPG_ALTER_STATUS = "%s/api/dwpay/trade/mpg/period/alter/status";

    /**
     * Only null is rejected; empty strings pass all three field checks.
     */
    public static void check(DwPayConfig config) {
        if (config == null) {
            throw new DwPayException(DwPayUtils.DW_PAY_RESOURCE_MANAGER.getString("dwpay.sdk.config.null"));
        }
        if (config.getUri() == null) {
            throw new DwPayException(DwPayUtils.DW_PAY_RESOURCE_MANAGER.getString("dwpay.sdk.config.uri.null"));
        }
        if (config.getAppToken() == null) {
            throw new DwPayException(DwPayUtils.DW_PAY_RESOURCE_MANAGER.getString("dwpay.sdk.config.appToken.null"));
        }
        if (config.getAppSecret() == null) {
            throw new DwPayException(DwPayUtils.DW_PAY_RESOURCE_MANAGER.getString("dwpay.sdk.config.appSecret.null"));
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Worked example: a uri of "/svc" gives "/svc/api/dwpay/trade/pay". Nothing trims a trailing
     * slash, so "/svc/" gives a double slash. check is not called here, so a null uri formats as
     * the text "null" followed by the path. URI.create throws IllegalArgumentException if the
     * formatted string is not a valid URI.
     */
    public URI getPayUri() {
        return URI.create(String.format(PAY, uri));
    }

    public URI getQueryUri() {
        return URI.create(String.format(QUERY, uri));
    }

    public URI getCloseUri() {
        return URI.create(String.format(CLOSE, uri));
    }

    public URI getMpgAlterStatusUri() {
        return URI.create(String.format(MPG_ALTER_STATUS, uri));
    }
}
